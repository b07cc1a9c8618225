/*
 * Builds the settings screen from a preference XML and wires each entry's click handling. The
 * sounds and app-installed floating-window checkboxes take their initial state from RemoteConfig
 * and copy the stored value back on each click, so the config follows the user's choice. The
 * notification checkboxes only report their new state to Analytics. The terms and privacy entries
 * open URLs read from RemoteConfig. The about title and disclaimer text are set at runtime through
 * StringResources.
 */
package com.obvanex.gameo.ui.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.obvanex.gameo.analytics.Analytics;
import com.obvanex.gameo.config.ConfigKeys;
import com.obvanex.gameo.config.RemoteConfig;
import com.obvanex.gameo.ui.activities.base.AnalyticsPreferenceActivity;
import com.obvanex.gameo.ui.views.HistorySearchView;
import com.obvanex.gameo.utils.AppLauncher;
import com.obvanex.gameo.utils.AppManager;
import com.obvanex.gameo.utils.StringResources;
import com.obvanex.gameo.utils.TaskRunner;
import com.obvanex.gameo.utils.ToolbarStyler;
import com.selnetec.gemezone.R;

import java.text.MessageFormat;

public class SettingsActivity extends AnalyticsPreferenceActivity {

    /**
     * Preference keys. Each string must match a key in the settings preference XML, since the
     * findPreference lookups below search by these strings.
     */
    public enum ESettingsKeys {
        EULA("settingsActivity_eula"),
        PRIVACY_POLICY("settingsActivity_privacyPolicy"),
        VERSION_CODE("settingsActivity_versionCode"),
        VERSION_NAME("settingsActivity_versionName"),
        ENABLE_SOUNDS("settingsActivity_enableSounds"),
        CLEAR_HISTORY("settingsActivity_clearHistory"),
        NOTIFICATIONS_APP_OF_THE_WEEK("settingsNotifications_appOfTheWeek"),
        NOTIFICATIONS_CATS_AND_CHARTS("settingsNotifications_chartsAndCats"),
        NOTIFICATIONS_EDITORIAL_PICKS("settingsNotifications_editorialPicks"),
        NOTIFICATIONS_APP_OF_THE_DAY("settingsNotifications_appOfTheDay"),
        APP_INSTALLED_FLOATING_WINDOW("settingsFloatingWindow_appInstalled"),
        DISCLAIMER("settingsActivity_disclaimer"),
        ABOUT_CATEGORY("settingsActivity_about_category");

        private String key;

        ESettingsKeys(String key) {
            this.key = key;
        }

        public String getKey() {
            return key;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_settings_layout);

        // Read inside the click listeners. For a checkbox, the framework toggles and stores the
        // new value before calling its click listener, so these reads give the state after the
        // click. The false default applies only if nothing is stored.
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        ToolbarStyler.setStatusBarColor(this, R.color.screen_other_statusBar);
        toolbar.setBackgroundResource(R.color.screen_other_toolbar);
        toolbar.setTitle(R.string.settingsActivity_title);
        // The toolbar's navigation icon closes the screen directly, without going through
        // onOptionsItemSelected.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Must run before any findPreference call, because those lookups search the hierarchy this
        // inflates.
        addPreferencesFromResource(R.xml.settings_preferences);

        findPreference(ESettingsKeys.EULA.getKey()).setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // The URL is read from RemoteConfig at click time, so a config change takes effect
                // without reopening the screen.
                AppLauncher.launchUrl(
                        SettingsActivity.this,
                        RemoteConfig.getInstance().getString(ConfigKeys.Keys.TOS_URL));
                return true;
            }
        });

        findPreference(ESettingsKeys.PRIVACY_POLICY.getKey()).setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                AppLauncher.launchUrl(
                        SettingsActivity.this,
                        RemoteConfig.getInstance().getString(ConfigKeys.Keys.PRIVACY_URL));
                return true;
            }
        });

        findPreference(ESettingsKeys.VERSION_CODE.getKey()).setSummary(
                String.valueOf(TaskRunner.getVersionCode(getBaseContext(), -1)));

        Preference versionPref = findPreference(ESettingsKeys.VERSION_NAME.getKey());
        // MessageFormat fills the summary pattern's argument placeholders with the version name; a
        // single quote in that string resource acts as a quoting character rather than being
        // printed.
        versionPref.setSummary(MessageFormat.format(getString(
                R.string.settings_versionNameSummary), AppManager.getVersionName(this)));
        versionPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // Opens a fixed web page through whatever app handles ACTION_VIEW for it, then
                // records the click.
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://a-z-animals.com/animals/chameleon/")));
                Analytics.getInstance().trackEvent("navigation", "settings - url version name");
                return true;
            }
        });

        // Play sounds
        CheckBoxPreference playSounds = (CheckBoxPreference) findPreference(ESettingsKeys.ENABLE_SOUNDS.getKey());
        // The initial state comes from RemoteConfig each time the screen opens, not from the value
        // previously stored under this preference key.
        playSounds.setChecked(RemoteConfig.getInstance().getBoolean(ConfigKeys.Keys.SOUND_EFFECT_ENABLED));
        playSounds.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // Mirrors the value just toggled into RemoteConfig: clicking on and then off
                // leaves SOUND_EFFECT_ENABLED false again.
                final boolean value = preferences.getBoolean(ESettingsKeys.ENABLE_SOUNDS.getKey(), false);
                RemoteConfig.getInstance().putValue(ConfigKeys.Keys.SOUND_EFFECT_ENABLED, value);

                // The third argument labels the event with the new state.
                Analytics.getInstance().trackEvent("navigation", "settings - play sounds pressed", value ? "checked" : "unchecked");
                // Returning true marks the click as handled.
                return true;
            }
        });

        Preference clearHistory = findPreference(ESettingsKeys.CLEAR_HISTORY.getKey());
        clearHistory.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // History is cleared through a static call on HistorySearchView, so no view
                // instance is needed; the toast then confirms it.
                HistorySearchView.clearHistory();
                Toast.makeText (SettingsActivity.this,
                        getResources().getString(R.string.settings_toast_historyCleared),
                        Toast.LENGTH_SHORT).show();
                Analytics.getInstance().trackEvent("navigation", "settings - clear history pressed");
                return true;
            }
        });

        // Unlike the sound and floating-window entries, the four notification checkboxes only log
        // their new state to Analytics; nothing here writes them to RemoteConfig.
        findPreference(ESettingsKeys.NOTIFICATIONS_APP_OF_THE_WEEK.getKey()).setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                final boolean value = preferences.getBoolean(ESettingsKeys.NOTIFICATIONS_APP_OF_THE_WEEK.getKey(), false);
                Analytics.getInstance().trackEvent("navigation", "settings - notification - Game of the week", value ? "checked" : "unchecked");
                return true;
            }
        });

        // Same pattern: read the toggled value and log it with this entry's label.
        findPreference(ESettingsKeys.NOTIFICATIONS_CATS_AND_CHARTS.getKey()).setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                final boolean value = preferences.getBoolean(ESettingsKeys.NOTIFICATIONS_CATS_AND_CHARTS.getKey(), false);
                Analytics.getInstance().trackEvent("navigation", "settings - notification - Games in categories i love", value ? "checked" : "unchecked");
                return true;
            }
        });

        findPreference(ESettingsKeys.NOTIFICATIONS_EDITORIAL_PICKS.getKey()).setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                final boolean value = preferences.getBoolean(ESettingsKeys.NOTIFICATIONS_EDITORIAL_PICKS.getKey(), false);
                Analytics.getInstance().trackEvent("navigation", "settings - notification - Editorial picks", value ? "checked" : "unchecked");
                return true;
            }
        });

        findPreference(ESettingsKeys.NOTIFICATIONS_APP_OF_THE_DAY.getKey()).setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                final boolean value = preferences.getBoolean(ESettingsKeys.NOTIFICATIONS_APP_OF_THE_DAY.getKey(), false);
                Analytics.getInstance().trackEvent("navigation", "settings - notification - App of the week", value ? "checked" : "unchecked");
                return true;
            }
        });

        // App installed floating window
        CheckBoxPreference floatingWindow = (CheckBoxPreference) findPreference(ESettingsKeys.APP_INSTALLED_FLOATING_WINDOW.getKey());
        // Same scheme as the sounds checkbox: shown from RemoteConfig, and on each click the
        // stored value is copied to APP_INSTALL_FLOATING_WINDOW_ENABLED.
        floatingWindow.setChecked(RemoteConfig.getInstance().getBoolean(ConfigKeys.Keys.APP_INSTALL_FLOATING_WINDOW_ENABLED));
        floatingWindow.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                final boolean value = preferences.getBoolean(ESettingsKeys.APP_INSTALLED_FLOATING_WINDOW.getKey(), false);
                RemoteConfig.getInstance().putValue(ConfigKeys.Keys.APP_INSTALL_FLOATING_WINDOW_ENABLED, value);

                Analytics.getInstance().trackEvent("navigation", "settings - App installed floating window", value ? "checked" : "unchecked");
                return true;
            }
        });

        // About
        ((PreferenceCategory)findPreference(ESettingsKeys.ABOUT_CATEGORY.getKey())).setTitle(StringResources.get(R.string.settings_aboutTitle));

        // Disclaimer
        findPreference(ESettingsKeys.DISCLAIMER.getKey()).setSummary(StringResources.get(R.string.settings_disclaimerSummary));
    }

    /**
     * The home item goes through onBackPressed, so any back handling this screen or its parent
     * classes define also applies to it.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            // Other items fall through to the parent's handling, and its result is returned.
            default:handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Logged on every resume, so returning from an opened page or another activity logs the
        // screen again.
        Analytics.getInstance().trackScreen("settings");
    }
}
