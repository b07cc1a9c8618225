/*
 * Static hooks used by the flavour classes. They run a callback at once with success, start the
 * package state update service, sync remote config, and resolve service URLs, optionally against a
 * host override taken from a system property.
 */
package com.obvanex.gameo.flavour;

import android.content.Intent;

import com.obvanex.gameo.MainApplication;
import com.obvanex.gameo.services.UpdatePackageStateService;
import com.obvanex.gameo.utils.ConfigSync;
import com.obvanex.gameo.view.Callback;

public class FlavourHelper {

    public static void runCallback(Callback<Void> callback) {
        // The callback completes synchronously on the caller's thread with a null result.
        callback.onSuccess(null);
    }

    public static void applyDisplayOptions(boolean shouldDisplay, final float previousVersion, final float currentVersion) {/* do nothing */}

    public static void startUpdateService() {
        Intent intent = new Intent(MainApplication.getAppContext(), UpdatePackageStateService.class);
        MainApplication.getAppContext().startService(intent);
    }

    public static void refreshConfig() {
        ConfigSync.sync();
    }

    public static String getConfigUrl() {
        return getServiceUrl("https://api.appfeed.example/config");
    }

    /**
     * Takes the scheme and host of a service url from the system property "gemezone.service.host"
     * when it is set: with "http://127.0.0.1:8080", "https://api.appfeed.example/mobile/curated?x=1"
     * gives "http://127.0.0.1:8080/mobile/curated?x=1".
     */
    public static String getServiceUrl(String url) {
        String host = System.getProperty("gemezone.service.host");
        // The url must have a path after its host, since the path is taken from the first slash
        // past the scheme separator; otherwise indexOf returns -1 and substring throws.
        return host == null ? url : host + url.substring(url.indexOf('/', url.indexOf("//") + 2));
    }
}
