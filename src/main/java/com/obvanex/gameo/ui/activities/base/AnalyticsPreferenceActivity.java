/*
 * Same lifecycle hooks as AnalyticsActivity, but for settings screens built on PreferenceActivity.
 * Google Analytics hears of each start and stop, and both feed managers are told of each resume
 * before the framework's own handling runs.
 */
package com.obvanex.gameo.ui.activities.base;

import android.preference.PreferenceActivity;

import com.obvanex.gameo.feed.curated.CuratedFeedManager;
import com.obvanex.gameo.ads.redirect.MobileCoreFeedManager;
import com.google.android.gms.analytics.GoogleAnalytics;

public class AnalyticsPreferenceActivity extends PreferenceActivity
{
   @Override
   protected void onStart()
   {
      GoogleAnalytics.getInstance(this).reportActivityStart(this);
      super.onStart();
   }

   @Override
   protected void onResume()
   {
      MobileCoreFeedManager.getInstance().onAppResumed();
      CuratedFeedManager.getInstance().onAppResumed();
      super.onResume();
   }

   @Override
   protected void onStop()
   {
      GoogleAnalytics.getInstance(this).reportActivityStop(this);
      super.onStop();
   }
}
