/*
 * Feed row for a chart page. When pressed, it opens the chart's infinite app list and passes three
 * things: the title, the app-holder ids converted to an int array, and the chart type as the
 * subscription sub-type.
 */
package com.obvanex.gameo.adapters.feeditems;

import android.content.Intent;

import com.obvanex.gameo.MainApplication;
import com.obvanex.gameo.feed.EFeedProviderType;
import com.obvanex.gameo.ui.activities.ChartsInfiniteAppsActivity;
import com.obvanex.gameo.utils.TaskRunner;
import com.selnetec.hoolappapis.objects.AppPage;
import com.selnetec.hoolappapis.objects.Chart;

public class ChartFeedItem extends FeedItem<Chart> {
   private Integer[] appIds;
   private int chartType;

   public ChartFeedItem(String pTitle, AppPage<Chart> pSource, int pViewType, int pChartType, Integer... pAppsIds) {
      super(pTitle, pSource, pViewType);
      this.chartType = pChartType;
      // The varargs array is stored as passed, so a call that gives no ids leaves an empty array.
      this.appIds = pAppsIds;
   }
   @Override
   public Intent createIntent() {
      Intent intent = new Intent(MainApplication.getAppContext(), ChartsInfiniteAppsActivity.class);
      intent.putExtra("com.obvanex.gameo.EXTRA_ACTIONBAR_TITLE", getTitle());
      intent.putExtra("com.obvanex.gameo.EXTRA_APP_HOLDER_IDS", TaskRunner.toIntArray(this.appIds));
      // getSubType turns the chart type into decimal text, so chart type 3 gives "3".
      intent.putExtra("com.obvanex.gameo.EXTRA_SUBSCRIPTION_SUB_TYPE", getSubType());
      return intent;
   }

   @Override
   public String getActionLabel() {
      return "chart pressed";
   }

   @Override
   public EFeedProviderType getProviderType() {
      return EFeedProviderType.CHART_APPS;
   }

   @Override
   public String getSubType() {
      return String.valueOf(this.chartType);
   }

   @Override
   public String getTypeName() {
      return "chart";
   }
}
