/*
 * Base activity that reports each start and stop to Google Analytics and tells both feed managers
 * on every resume that the app is back in front. Subclasses that override these callbacks must
 * call super to keep this behaviour.
 */
package com.obvanex.gameo.ui.activities.base;

import android.support.v7.app.AppCompatActivity;

import com.obvanex.gameo.feed.curated.CuratedFeedManager;
import com.obvanex.gameo.ads.redirect.MobileCoreFeedManager;
import com.google.android.gms.analytics.GoogleAnalytics;

public class AnalyticsActivity extends AppCompatActivity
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
