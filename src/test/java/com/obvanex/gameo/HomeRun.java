package com.obvanex.gameo;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.obvanex.gameo.adapters.SeparatorItems;
import com.obvanex.gameo.adapters.feeditems.FeedItem;
import com.obvanex.gameo.ui.views.LoadMoreListView;
import com.obvanex.gameo.ui.views.TickingGalleryComponent;
import com.selnetec.gemezone.R;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The Home tab as tests see it: the user's installed games, the card list and its banner gallery.
 */
final class HomeRun {

	private HomeRun() {
	}

	/** Installs the package as one the user installed. */
	static void install(String... packageNames) {
		for (String packageName : packageNames) {
			PackageInfo info = new PackageInfo();
			info.packageName = packageName;
			info.applicationInfo = new ApplicationInfo();
			info.applicationInfo.packageName = packageName;
			shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
		}
	}

	/** The Home tab's card list once it has its adapter, else null. */
	static ListView cardList(Activity activity) {
		LoadMoreListView view = (LoadMoreListView) activity.findViewById(R.id.home_cardsLV);
		return view == null || view.getListView().getAdapter() == null ? null : view.getListView();
	}

	/** The banner gallery while it heads the list, else null. */
	static TickingGalleryComponent gallery(ListView list) {
		HeaderViewListAdapter adapter = (HeaderViewListAdapter) list.getAdapter();
		return adapter.getHeadersCount() == 0 ? null : (TickingGalleryComponent) adapter.getView(0, null, list);
	}

	/** The card list's titles, as titles() gives them. */
	static List<String> cardTitles(ListView list) {
		List<Object> items = new ArrayList<Object>();
		for (int i = list.getHeaderViewsCount(); i < list.getCount() - list.getFooterViewsCount(); i++) {
			items.add(list.getItemAtPosition(i));
		}
		return titles(items);
	}

	/** Titles of the items: a section header in brackets, a card whose apps are loaded with a "+". */
	static List<String> titles(List<?> items) {
		List<String> titles = new ArrayList<String>();
		for (Object item : items) {
			if (item instanceof SeparatorItems.SeparatorItem) {
				titles.add("[" + ((SeparatorItems.SeparatorItem) item).getTitle() + "]");
			} else {
				FeedItem<?> card = (FeedItem<?>) item;
				titles.add(card.getTitle() + (card.isSourceMissing() || card.getSource().getApps().length == 0 ? "" : "+"));
			}
		}
		return titles;
	}
}
