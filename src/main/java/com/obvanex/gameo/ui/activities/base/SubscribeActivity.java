/*
 * Container activity that adds a subscribe button to the action bar, bound to the feed type and
 * key each subclass returns. It takes its title from the launching intent.
 */
package com.obvanex.gameo.ui.activities.base;

import android.support.v4.view.MenuItemCompat;
import android.view.Menu;

import com.obvanex.gameo.feed.EFeedProviderType;
import com.obvanex.gameo.ui.views.SubscribeButton;
import com.obvanex.gameo.utils.DimensionUtils;
import com.selnetec.gemezone.R;

public abstract class SubscribeActivity extends FragmentContainerActivity
{
   @Override
   public boolean onCreateOptionsMenu(Menu menu)
   {
      getMenuInflater().inflate(R.menu.menu_with_subscribe, menu);

      // The menu item's action view is expected to be a SubscribeButton; any other view here would
      // fail this cast.
      SubscribeButton subscribeButton = (SubscribeButton)MenuItemCompat.getActionView(menu.findItem(R.id.action_subscribe));
      int desiredPadding = (int)DimensionUtils.dpToPx(5.0F);
      subscribeButton.setPadding(desiredPadding, 0, desiredPadding, 0);
      subscribeButton.setStyle(SubscribeButton.EStyle.DARK);
      subscribeButton.setFeed(getFeedProviderType(), getSubscribeKey());

      return super.onCreateOptionsMenu(menu);
   }

   @Override
   protected String getActionBarTitle()
   {
      // getStringExtra returns null when the launching intent carries no title extra.
      return(getIntent().getStringExtra("com.obvanex.gameo.EXTRA_ACTIONBAR_TITLE"));
   }

   protected abstract String getSubscribeKey();

   protected abstract EFeedProviderType getFeedProviderType();
}
