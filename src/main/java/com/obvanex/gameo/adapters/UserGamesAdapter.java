/*
 * Shows the user's games in up to three card sections: recently played, recently installed and all
 * games, each added only when its query returns games. loadGames builds the whole list in an
 * AsyncTask run through TaskRunner, reading the recency window and limits from RemoteConfig, and
 * onPostExecute swaps in the list, notifies the load listener and refreshes the view. It runs from
 * the constructor and again on each DataManager change. Each game row opens its store page on tap
 * and has an overflow menu to uninstall, find similar games, rate or share.
 */
package com.obvanex.gameo.adapters;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;

import com.obvanex.gameo.analytics.Analytics;
import com.obvanex.gameo.config.ConfigKeys;
import com.obvanex.gameo.config.RemoteConfig;
import com.obvanex.gameo.data.DataManager;
import com.obvanex.gameo.data.PromoApp;
import com.obvanex.gameo.data.UserAppQuery;
import com.obvanex.gameo.ui.activities.SimilarGamesActivity;
import com.obvanex.gameo.utils.AppIconLoader;
import com.obvanex.gameo.utils.AppLauncher;
import com.obvanex.gameo.utils.AppManager;
import com.obvanex.gameo.utils.ShareUtils;
import com.obvanex.gameo.utils.TaskRunner;
import com.selnetec.gemezone.R;

import java.util.ArrayList;

public class UserGamesAdapter extends LoadingAdapter<PromoApp>{

    public enum ETypes {
        GAME,
        SEPARATOR
    }

    public UserGamesAdapter(Activity activity) {
        super(activity);

        // Loading starts here, so items stays the empty base list and getCount returns 0 until the
        // task finishes.
        loadGames();
    }

    private void loadGames(){
        // A fresh list is built in the background and swapped in whole, so the adapter's live
        // items are never changed from the worker thread.
        TaskRunner.execute(new AsyncTask<Void, Void, ArrayList<AdapterItem>>() {

            @Override
            protected ArrayList<AdapterItem> doInBackground(Void... params) {
                ArrayList<AdapterItem> finalList = new ArrayList<AdapterItem>();

                DataManager dm = DataManager.getInstance();
                UserAppQuery query = dm.getUserAppQuery();

                // The window starts at now minus the configured period; a period of 604800000 ms
                // counts games from the last seven days.
                long recencyStartMs = System.currentTimeMillis();
                recencyStartMs -= RemoteConfig.getInstance().getLong(ConfigKeys.Keys.MY_GAMES_RECENCY_PERIOD_MS);

                // Capped by a configured count; an empty result adds neither a section nor its
                // separator.
                ArrayList<PromoApp> recentlyPlayed = query.getRecentlyPlayed(recencyStartMs,
                        RemoteConfig.getInstance().getInteger(ConfigKeys.Keys.MY_GAMES_MAX_RECENTLY_PLAYED_GAMES), true);
                addSection(finalList, recentlyPlayed, UserGamesAdapter.ETypes.GAME.ordinal(), UserGamesAdapter.ETypes.SEPARATOR.ordinal(), R.string.userApps_section_recentlyUsed);

                ArrayList<PromoApp> recentlyInstalled = query.getRecentlyInstalled(recencyStartMs, RemoteConfig.getInstance().getInteger(ConfigKeys.Keys.MY_GAMES_MAX_RECENTLY_INSTALLED_GAMES), true);

                addSection(finalList, recentlyInstalled, UserGamesAdapter.ETypes.GAME.ordinal(), UserGamesAdapter.ETypes.SEPARATOR.ordinal(), R.string.userApps_section_recentlyInstalled);

                // All games form the last section; nothing here removes games already listed in an
                // earlier section.
                ArrayList<PromoApp> allGames = query.getAllGames(0, true);
                addSection(finalList, allGames, UserGamesAdapter.ETypes.GAME.ordinal(), UserGamesAdapter.ETypes.SEPARATOR.ordinal(), R.string.userApps_section_all);

                return finalList;
            }

            @Override
            protected void onPostExecute(ArrayList<AdapterItem> items) {
                // Each finished load replaces the whole list.
                setItems(items);
            }
        });
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // A recycled row carries its holder as its tag, and ListView only hands back a view of the
        // same type, so the holder matches the item kind.
        BaseViewHolder holder = (view == null) ? null : (BaseViewHolder) view.getTag();
        AdapterItem item = items.get(position);

        if (holder == null) {
            if (item.getViewType() == UserGamesAdapter.ETypes.GAME.ordinal()) {
                holder = new UserGameViewHolder();
                // Passing the parent with false applies the layout params against it without
                // attaching the row, which ListView does itself.
                view = inflater.inflate(R.layout.list_item_user_game, viewGroup, false);
            }  else if(item.getViewType() == UserGamesAdapter.ETypes.SEPARATOR.ordinal()) {
                holder = SeparatorItems.createHolder();
                view = inflater.inflate(R.layout.list_item_separator, viewGroup, false);
            }

            holder.setupViews(view);
            view.setTag(holder);
        }

        holder.bind(item);

        return view;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return UserGamesAdapter.ETypes.values().length;
    }

    @Override
    public int getItemViewType(int position) {
        return ((AdapterItem)getItem(position)).getViewType();
    }

    private void setItems(ArrayList<AdapterItem> newItems) {
        // The list is replaced rather than refilled, so a reference taken earlier keeps the old
        // items; the listener hears before the view refreshes.
        this.items = newItems;
        notifyListener();
        notifyDataSetChanged();
    }

    @Override
    public void onDataChanged() {
        // Any data change reruns the full background load and rebuilds every section.
        loadGames();
    }

    private class UserGameViewHolder extends SectionListAdapter<PromoApp>.ViewHolder{

        private View optionsButton;

        @Override
        public void setupViews(View view) {
            super.setupViews(view);

            optionsButton = view.findViewById(R.id.userGameListItem_optionsButton);

            mainLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // item is the holder's field set by the latest bind, so the tap acts on
                    // whichever game this row shows now.
                    String packageName = item.getItem().getPackageName();
                    openStorePage(packageName);
                }
            });

            optionsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The popup needs a live activity; without one the tap does nothing.
                    final Activity activity = activityRef.get();

                    if(activity != null) {
                        PopupMenu popup = new PopupMenu(activity, v);
                        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem menuItem) {
                                // Only the four listed menu ids set this, so the listener returns
                                // false for any other id.
                                boolean handled = false;
                                // Checked again because the activity can go away while the popup
                                // is open.
                                final Activity activity = activityRef.get();

                                // item is read at click time, so a row rebound while the menu was
                                // open acts on its new game.
                                if(item != null && activity != null) {
                                    String packageName = item.getItem().getPackageName();
                                    String appName = item.getItem().getName();

                                    switch(menuItem.getItemId()) {
                                        case R.id.menu_userApp_uninstall: {
                                            AppManager.uninstallApp(activity, packageName);
                                            handled = true;

                                            Analytics.getInstance().trackEvent("navigation", "game overflow uninstall pressed", packageName);
                                        }
                                        break;

                                        case R.id.menu_userApp_similarGames: {
                                            Analytics.getInstance().trackEvent("navigation", "game overflow similar games pressed", packageName);

                                            Intent intent = new Intent(activity, SimilarGamesActivity.class);
                                            // The similar games screen receives the package and
                                            // app name as string extras.
                                            intent.putExtra("com.obvanex.gameo.EXTRA_SIMILAR_GAMES_PACKAGE_NAME", packageName);
                                            intent.putExtra("com.obvanex.gameo.EXTRA_SIMILAR_GAMES_APP_NAME", appName);
                                            activity.startActivity(intent);
                                            handled = true;
                                        }
                                        break;

                                        case R.id.menu_userApp_rate: {
                                            // Rating opens the same store page as tapping the row.
                                            AppLauncher.openStorePage(activity, packageName);
                                            handled = true;

                                            Analytics.getInstance().trackEvent("navigation", "game overflow rate pressed", packageName);
                                        }
                                        break;

                                        case R.id.menu_userApp_share: {
                                            ShareUtils.shareApp(activity, packageName, item.getItem().getName());
                                            handled = true;

                                            Analytics.getInstance().trackEvent("navigation", "game overflow share pressed", packageName);
                                        }
                                        break;
                                    }
                                }

                                return handled;
                            }
                        });

                        popup.getMenuInflater().inflate(R.menu.menu_user_app, popup.getMenu());
                        popup.show();

                        Analytics.getInstance().trackEvent("navigation", "game overflow pressed", item.getItem().getPackageName());
                    }
                }
            });

            // Extend the options button's touch area on every side, once the row is laid out and
            // the button has its place
            final View parentView = (View) optionsButton.getParent();
            // getHitRect returns the button's bounds in the parent's coordinates, which is what a
            // TouchDelegate set on that parent expects.
            parentView.post(new Runnable() {
                @Override
                public void run() {
                    Rect delegateArea = new Rect();
                    optionsButton.getHitRect(delegateArea);
                    // The 7 is in pixels, not dp: a 48 by 48 px button gets a 62 by 62 px touch
                    // area.
                    delegateArea.top -= 7;
                    delegateArea.bottom += 7;
                    delegateArea.left -= 7;
                    delegateArea.right += 7;
                    // A view holds one TouchDelegate, so this replaces any delegate the parent
                    // already had.
                    parentView.setTouchDelegate(new TouchDelegate(delegateArea, optionsButton));
                }
            });
        }

        @Override
        public void bind(AdapterItem item) {
            super.bind(item);

            PromoApp promoApp = this.item.getItem();
            // Icons load by package name through AppIconLoader with the app placeholder, rather
            // than from a resized URL.
            AppIconLoader.getInstance().displayImage(promoApp.getPackageName(), iconView, R.drawable.place_holder_app);
            nameView.setText(promoApp.getName());
            developerView.setText(promoApp.getDeveloper());
        }
    }
}
