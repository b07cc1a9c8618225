/*
 * Turns Hoolapp reference data into display text. Chart type ids map to localized chart names or
 * notification text, falling back to the chart's own name. Category types filter items by type id.
 */
package com.obvanex.gameo.utils;

import com.obvanex.gameo.MainApplication;
import com.selnetec.gemezone.R;
import com.selnetec.hoolappapis.objects.Chart;

public class HoolappRefDataUtil {

	public enum ECategoryTypes {

		/**
		 * ALL has a null id, so matchesType accepts every type.
		 */
		GAMES(2), APPLICATIONS(3), ALL(null);

		private Integer typeId;

		ECategoryTypes(Integer typeId) {
			this.typeId = typeId;
		}

		public Integer getTypeId() {
			return typeId;
		}

		public boolean matchesType(int type) {
			return typeId == null || typeId.intValue() == type;
		}

	}


	public static String getChartName(Chart chart) {
		Integer resId = null;
		// Type ids come in pairs per label; for example, 1 and 7 both give the top-paid string,
		// and any other id returns chart.getName().
		switch (chart.getTypeId()) {
			case 1:
			case 7:
				resId = R.string.infinityAppGrid_chartName_topPaid;
				break;
			case 2:
			case 6:
				resId = R.string.infinityAppGrid_chartName_topFree;
				break;
			case 3:
			case 8:
				resId = R.string.infinityAppGrid_chartName_topGrossing;
				break;
			case 4:
			case 10:
				resId = R.string.infinityAppGrid_chartName_topNewPaid;
				break;
			case 5:
			case 9:
				resId = R.string.infinityAppGrid_chartName_topNewFree;
				break;
		}
		return resId != null ? MainApplication.getAppContext().getString(resId) : chart.getName();
	}

	public static String getChartNotificationText(Chart chart) {
		Integer resId = null;
		// Only types 8 and 9 have notification text; every other type uses the chart's name.
		switch (chart.getTypeId()) {
			case 8:
				resId = R.string.notification_chart_topGrossing_content;
				break;
			case 9:
				resId = R.string.notification_chart_topNewFree_content;
				break;
		}
		return resId != null ? MainApplication.getAppContext().getString(resId) : chart.getName();
	}

	public static String[] getFieldNames() {
		// A new array is built on each call, so a caller can change it without affecting others.
		return new String[] { "id", "app_id", "icon", "price", "title", "rating" };
	}
}
