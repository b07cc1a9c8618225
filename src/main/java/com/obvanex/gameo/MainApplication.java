/*
 * Sets up process-wide state when the application starts: it publishes the application context and
 * a main-thread Handler through static getters, runs the app initializer, configures the shared
 * image loader, starts background services, and sends one install-referrer broadcast on the first
 * run.
 */
package com.obvanex.gameo;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.multidex.MultiDex;

import com.obvanex.gameo.flavour.FlavourFeatures;
import com.obvanex.gameo.services.FastInitService;
import com.obvanex.gameo.services.UpdatePackageStateService;
import com.obvanex.gameo.utils.ApplicationInitializer;
import com.obvanex.gameo.utils.Prefs;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class MainApplication extends Application {

	private static Context appContext;
	private static Handler mainHandler;

	@Override
	public void onCreate() {
		super.onCreate();
		// Assigned before anything else so getAppContext is non-null for the initializer and the
		// services started below; it stays null until onCreate runs.
		appContext = MainApplication.this;
		// Created inside onCreate, which runs on the main thread, so it posts to the main looper.
		mainHandler = new Handler();

		//Initializes application
		ApplicationInitializer.INSTANCE.start();

		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
				.threadPoolSize(3)
				.build();

		ImageLoader.getInstance().init(config);

		if (FlavourFeatures.isEnabled(FlavourFeatures.EFlavourFeature.ALIVE_SERVICE)) {
			Intent fastInitService = new Intent(this, FastInitService.class);
			startService(fastInitService);
		}

		// The flag defaults to true and is cleared before the broadcast, so the broadcast goes out
		// only while the stored preference is unset.
		if (Prefs.getInstance().getBoolean("pref_apps_first_run_flag", true)) {
			Prefs.getInstance().putBoolean("pref_apps_first_run_flag", false);
			Intent intent = new Intent("com.android.vending.INSTALL_REFERRER");
			intent.putExtra("referrer", "first_launch=1");
			sendBroadcast(intent);
		}

		getAppContext().startService(new Intent(getAppContext(), UpdatePackageStateService.class));
	}

	public static Context getAppContext() {
		return appContext;
	}
	
	public static Handler getMainHandler() {
		return mainHandler;
	}

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs before onCreate, so classes in secondary dex files can load during initialization.
        MultiDex.install(this);
    }
}
