/*
 * Feed row for a category, built either from a loaded app page or from a bare category with no
 * page, in which case isSourceMissing reports true. Pressing it opens the category's infinite app
 * list, passing the row title and the numeric category id.
 */
package com.obvanex.gameo.adapters.feeditems;

import android.content.Intent;

import com.obvanex.gameo.MainApplication;
import com.obvanex.gameo.feed.EFeedProviderType;
import com.obvanex.gameo.ui.activities.CategoriesInfiniteAppsActivity;
import com.selnetec.hoolappapis.objects.AppPage;
import com.selnetec.hoolappapis.objects.Category;

public class CategoryFeedItem extends FeedItem<Category> {
   private int categoryId;

   public CategoryFeedItem(AppPage<Category> pSource, int pViewType) {
      super(pSource.getModel().getName(), pSource, pViewType);
      // The model id is a string parsed to an int here, so a non-numeric id throws
      // NumberFormatException while the row is being built.
      this.categoryId = Integer.parseInt(pSource.getModel().getId());
   }

   public CategoryFeedItem(Category pCategory, int pViewType) {
      super(pCategory.getName(), null, pViewType);
      this.categoryId = Integer.parseInt(pCategory.getId());
   }

   @Override
   public Intent createIntent() {
      Intent intent = new Intent(MainApplication.getAppContext(), CategoriesInfiniteAppsActivity.class);
      intent.putExtra("com.obvanex.gameo.EXTRA_ACTIONBAR_TITLE", getTitle());
      // The single category id is sent as a one-element array under the app-holder extra.
      intent.putExtra("com.obvanex.gameo.EXTRA_APP_HOLDER_IDS", new int[] { this.categoryId });
      return intent;
   }

   @Override
   public String getActionLabel() {
      return "category pressed";
   }

   @Override
   public EFeedProviderType getProviderType() {
      return EFeedProviderType.CATEGORY_APPS;
   }

   @Override
   public String getSubType() {
      return String.valueOf(this.categoryId);
   }

   @Override
   public String getTypeName() {
      return "category";
   }
}
