/*
 * Single application-wide remote configuration, created lazily, that starts a persistent load from
 * the flavour's config URL and derives the preferred locale from the locale whitelist key.
 */
package com.obvanex.gameo.config;

import android.content.Context;

import com.obvanex.gameo.flavour.FlavourDefaults;
import com.obvanex.gameo.utils.HeaderUtils;
import com.obvanex.gameo.utils.Logger;

import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;

public class RemoteConfig extends BaseRemoteConfig {
	private static RemoteConfig instance = null;

	private static final Locale fallbackLocale = Locale.ENGLISH;

	public static synchronized RemoteConfig getInstance() {
		if (instance == null) {
			instance = new RemoteConfig();
		}
		return instance;
	}

	private RemoteConfig() {
	}

	@Override
	protected int getLogFlag() {
		return 16;
	}

	@Override
	protected String getPrefKey() {
		return "REMOTE_CONFIGURATION_JSON";
	}

	@Override
	protected HashMap<String, String> getHeaders() {
		return HeaderUtils.getDefaultHeaders();
	}

    public synchronized void start(final Context context, long minUpdateInterval) {
        if (Logger.isLoggable(getLogFlag())) {
            Logger.logEntry(getLogFlag());
        }
        // Persistent is true, so a failed load still makes or keeps the config READY with stored
        // overrides and defaults.
        super.initialize(context, FlavourDefaults.getConfigUrl(), "REMOTE_CONFIGURATION", true, minUpdateInterval);
    }

	/**
	 * Example: with the default ['en'], an English device gets its full default locale, such as
	 * en_GB, and a French one gets Locale.ENGLISH; unparsable JSON also gives the fallback.
	 */
	public Locale getPreferredLocale() {
		String whiteList = getString(ConfigKeys.Keys.LOCALE_WHITELIST);
		try {
			JSONArray langs = new JSONArray(whiteList);
			for (int i = 0; i < langs.length(); i++) {
				String lang = langs.getString(i);
				if (isCurrentLanguage(lang)) {
					return Locale.getDefault();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return fallbackLocale;
	}

	private boolean isCurrentLanguage(String lang) {
		return Locale.getDefault().getLanguage().equalsIgnoreCase(lang);
	}
}
