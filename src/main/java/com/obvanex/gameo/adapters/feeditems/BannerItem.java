package com.obvanex.gameo.adapters.feeditems;

import com.obvanex.gameo.adapters.AdapterItem;
import com.obvanex.gameo.feed.entry.FeedItem;

/**
 * Gallery row for one banner of the feed; the feed item gives the image and the app it opens.
 */
public class BannerItem extends AdapterItem {
   private FeedItem banner;

   public BannerItem(int pViewType, FeedItem pBanner) {
      super(pViewType);
      this.banner = pBanner;
   }

   public FeedItem getBanner() {
      return this.banner;
   }
}
