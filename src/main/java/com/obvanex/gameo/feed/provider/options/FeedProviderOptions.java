package com.obvanex.gameo.feed.provider.options;

import com.obvanex.gameo.feed.FeedSettings;
import com.obvanex.gameo.ui.activities.SettingsActivity;

/**
 * What every feed provider is given: the user setting that can switch it off, and settings that,
 * when present, replace the remote configuration entry for its type.
 */
public class FeedProviderOptions {

    private SettingsActivity.ESettingsKeys settingsKey;
    private FeedSettings.ProviderSettings settings;

    /**
     * null when no user setting applies, so the provider counts as enabled by the user.
     */
    public SettingsActivity.ESettingsKeys getSettingsKey() {
        return settingsKey;
    }

    public void setSettingsKey(SettingsActivity.ESettingsKeys settingsKey) {
        this.settingsKey = settingsKey;
    }

    public FeedSettings.ProviderSettings getSettings() {
        return settings;
    }
}
