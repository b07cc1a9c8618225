/*
 * Central table of typed configuration keys, each pairing the string used in the remote JSON with
 * the default returned when that key is missing or has the wrong type. Interface fields are
 * implicitly public static final, so each key object is built once when the nested interface is
 * initialized.
 */
package com.obvanex.gameo.config;

import com.obvanex.gameo.config.keys.BooleanKey;
import com.obvanex.gameo.config.keys.DoubleKey;
import com.obvanex.gameo.config.keys.IntegerKey;
import com.obvanex.gameo.config.keys.LongKey;
import com.obvanex.gameo.config.keys.StringKey;
import com.obvanex.gameo.flavour.FlavourHelper;

public interface ConfigKeys {
	 interface Keys {
		 /**
		  * The default is whatever FlavourHelper.getServiceUrl returns for the template, computed
		  * once at class initialization.
		  */
		 StringKey BASE_URL_FORMAT = new StringKey("hoolapp_base_url_format", FlavourHelper.getServiceUrl("https://store.service.example/{1}.php?"));
		 /**
		  * In the resizer templates, {0} takes the source URL and {1} the width. The height
		  * template uses {1} for the height, and the combined one adds {2} for the height.
		  */
		 StringKey RESIZER_WIDTH_TEMPLATE = new StringKey("resizer_url_width_template", "https://images1-focus-opensocial.googleusercontent.com/gadgets/proxy?container=focus&refresh=2592000&url={0}&resize_w={1}");
		 StringKey RESIZER_HEIGHT_TEMPLATE = new StringKey("resizer_url_height_template", "https://images1-focus-opensocial.googleusercontent.com/gadgets/proxy?container=focus&refresh=2592000&url={0}&resize_h={1}");
		 StringKey RESIZER_WIDTH_HEIGHT_TEMPLATE = new StringKey("resizer_url_width_height_template", "https://images1-focus-opensocial.googleusercontent.com/gadgets/proxy?container=focus&refresh=2592000&url={0}&resize_w={1}&resize_h={2}");
		 /**
		  * A JSON array of language codes stored as a string; RemoteConfig.getPreferredLocale
		  * parses it.
		  */
		 StringKey LOCALE_WHITELIST = new StringKey("locale_whitelist", "['en']");
		 /**
		  * Seven days: 7 × 24 × 60 × 60 × 1000 = 604,800,000 ms. The trailing L makes the last
		  * multiplication long.
		  */
		 LongKey MY_GAMES_RECENCY_PERIOD_MS = new LongKey("my_games_recency_period_ms", 7 * 24 * 60 * 60 * 1000L);
		 IntegerKey MY_GAMES_MAX_RECENTLY_PLAYED_GAMES = new IntegerKey("my_games_max_recently_played_games", 4);
		 IntegerKey MY_GAMES_MAX_RECENTLY_INSTALLED_GAMES = new IntegerKey("my_games_max_recently_installed_games", 3);
		 IntegerKey NUM_SEARCH_RESULTS_PER_PAGE = new IntegerKey("num_search_results_per_page", 20);
		 BooleanKey SOUND_EFFECT_ENABLED = new BooleanKey("sound_effect_enabled", true);
		 IntegerKey INFINITY_APP_LIST_PAGE_OVERLOAD_MULTIPLIER = new IntegerKey("infinity_app_list_page_overload_multiplier", 2);
		 DoubleKey CATEGORY_BANNER_IMAGE_RATIO = new DoubleKey("category_banner_image_ratio", 2.0d);
		 /**
		  * Fifteen minutes: 15 × 60 × 1000 = 900,000 ms.
		  */
		 LongKey MIN_TIME_BETWEEN_APP_OPEN_REPORT = new LongKey("min_time_between_app_open_report", 15 * 60 * 1000L);
		 IntegerKey HOME_MAX_CHART_PAGES_TO_ROTATE = new IntegerKey("home_max_chart_pages_to_rotate", 5);

		 /**
		  * A JSON array given as a string; each entry has type, enabled, priority and invalidDays
		  * fields.
		  */
		 StringKey PROVIDERS_CONFIGURATIONS_JSON = new StringKey("providers_configurations_json", "" +
				 "[{\"type\":\"CATEGORY_APPS\",\"enabled\":true,\"priority\":100,\"invalidDays\":[]},{\"type\":\"CHART_APPS\",\"enabled\":true,\"priority\":100,\"invalidDays\":[]},{\"type\":\"MC_APPS\",\"enabled\":true,\"priority\":100,\"invalidDays\":[]},{\"type\":\"MC_APPS2\",\"enabled\":true,\"priority\":300,\"invalidDays\":[2,4,6]},{\"type\":\"GAME_OF_THE_WEEK_APPS\",\"enabled\":true,\"priority\":200,\"invalidDays\":[1,2,3,4,5,6]},{\"type\":\"APP_OF_THE_DAY\",\"enabled\":true,\"priority\":50,\"invalidDays\":[]},{\"type\":\"CURATED_APPS\",\"enabled\":true,\"priority\":400,\"invalidDays\":[]},{\"type\":\"RECENTLY_USED_SIMILAR_APPS\",\"enabled\":true,\"priority\":100,\"invalidDays\":[]}]");
		 /**
		  * Like the floating-window list below, a JSON array of package names held as a single
		  * string.
		  */
		 StringKey NOTIFICATIONS_DISPLAYER_PRIORITY_JSON = new StringKey("notifications_displayer_priority_json", "[\"com.friedcookie.gameo\"]");
		 BooleanKey NOTIFICATIONS_SHOULD_DISPLAY_WITHOUT_INTERNET = new BooleanKey("notifications_should_display_without_internet", false);
		 BooleanKey NOTIFICATIONS_SHOULD_DISPLAY_WITHOUT_ICON = new BooleanKey("notifications_should_display_without_icon", true);
		 StringKey APP_INSTALL_FLOATING_WINDOW_DISPLAYER_PRIORITY_JSON = new StringKey("app_install_floating_window_displayer_priority_json", "[\"com.obvanex.gameo.gamebox\",\"com.obvanex.gameo\"]");
		 BooleanKey APP_INSTALL_FLOATING_WINDOW_ENABLED = new BooleanKey("app_install_floating_window_enabled", false);
		 IntegerKey MAX_ITEMS_TO_SHOW_IN_BANNER_GALLERY = new IntegerKey("max_items_to_show_in_banner_gallery", 7);
		 /**
		  * Empty defaults stay empty until the remote JSON or a stored override supplies a value.
		  */
		 StringKey ANALYTICS_TRACKER_ID = new StringKey("analytics_tracker_id", "");
		 StringKey SHARE_APP_URL = new StringKey("share_app_url", "");
		 StringKey TOS_URL = new StringKey("tos_url", "http://legal.service.example/android-store/terms");
		 StringKey PRIVACY_URL = new StringKey("privacy_url", "http://legal.service.example/android-store/privacy-policy");
	 }
}
