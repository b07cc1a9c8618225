/*
 * Base for feed rows backed by a page of app models. It holds the row title and an optional source
 * page. Subclasses supply the launch intent, analytics label, provider type, sub-type and type
 * name that describe the row.
 */
package com.obvanex.gameo.adapters.feeditems;

import android.content.Intent;

import com.obvanex.gameo.adapters.AdapterItem;
import com.obvanex.gameo.feed.EFeedProviderType;
import com.selnetec.hoolappapis.objects.AppModel;
import com.selnetec.hoolappapis.objects.AppPage;

public abstract class FeedItem<K extends AppModel> extends AdapterItem {
   private String          title;
   private AppPage<K> source;

   public FeedItem(String pTitle, AppPage<K> pSource, int pViewType) {
      super(pViewType);
      this.title = pTitle;
      this.source = pSource;
   }

   /**
    * True when the row was built without a page, as the bare-category constructor does.
    */
   public boolean isSourceMissing() {
      return this.source == null;
   }

   public String getTitle() {
      return this.title;
   }

   public AppPage<K> getSource() {
      return this.source;
   }

   public abstract Intent createIntent();

   public abstract String getActionLabel();

   public abstract EFeedProviderType getProviderType();

   public abstract String getSubType();

   public abstract String getTypeName();
}
