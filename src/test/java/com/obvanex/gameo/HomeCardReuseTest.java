/*
 * Robolectric test that a recycled Home card view shows only the games of the card it is rebound
 * to. With a puzzle game and an action game installed, it waits until the Puzzle and Action cards
 * have their apps. It builds the Puzzle card's view and passes that same view as the convertView
 * for the Action card. It then compares the texts and rating bars the view ends up with. position
 * finds a card's list index by its title.
 */
package com.obvanex.gameo;

import android.view.View;
import android.widget.ListView;
import android.widget.RatingBar;

import com.obvanex.gameo.adapters.feeditems.FeedItem;
import com.obvanex.gameo.ui.activities.MainActivity;
import com.selnetec.hoolappapis.objects.AppInfo;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * A wide screen gives the Home cards more slots than the Puzzle and Action categories fill.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w700dp-h1400dp")
public class HomeCardReuseTest {

	@BeforeClass
	public static void startServer() throws Exception {
		AppRun.startServer();
	}

	@Test
	public void aReusedCardShowsOnlyItsOwnCategorysGames() throws Exception {
		// Installing one game of each category makes Home show a Puzzle card and an Action card.
		HomeRun.install("com.brightowl.blockcascade", "com.pixelforge.skyraiders");
		final MainActivity activity = AppRun.launch().get();
		assertTrue(AppRun.waitFor(() -> HomeRun.cardList(activity) != null
				&& HomeRun.cardTitles(HomeRun.cardList(activity)).containsAll(Arrays.asList("Puzzle+", "Action+"))));
		ListView list = HomeRun.cardList(activity);
		int puzzle = position(list, "Puzzle");
		int action = position(list, "Action");

		// The list view hands the Puzzle card's view back to the adapter for the Action card.
		View card = list.getAdapter().getView(puzzle, null, list);
		// Counting the Puzzle texts first lets the later check show that the rebound view dropped
		// the Puzzle card's extra entries.
		int puzzleTexts = AppRun.texts(card).size();
		list.getAdapter().getView(action, card, list);
		// Expected texts in order: the card title, each of its app titles, then the More link.
		List<String> shown = new ArrayList<String>(Arrays.asList("Action"));
		for (AppInfo app : ((FeedItem<?>) list.getItemAtPosition(action)).getSource().getApps()) {
			shown.add(app.getTitle());
		}
		shown.add("More");
		// The Puzzle card must have had more texts than this; otherwise leftovers from it could go
		// unnoticed.
		assertTrue(shown.size() < puzzleTexts);
		assertEquals(shown, AppRun.texts(card));
		// One rating bar per app, that is the expected texts minus the title and More.
		assertEquals(shown.size() - 2, AppRun.views(card, RatingBar.class).size());
	}

	private static int position(ListView list, String title) {
		for (int i = 0; i < list.getCount(); i++) {
			if (list.getItemAtPosition(i) instanceof FeedItem && ((FeedItem<?>) list.getItemAtPosition(i)).getTitle().equals(title)) {
				return i;
			}
		}
		// Fails the test when no card has that title, instead of returning an index.
		throw new AssertionError("no card " + title);
	}
}
