/*
 * Adapter row that holds an array of any element type next to the view type given to AdapterItem;
 * the array stays null until setItems is called.
 */
package com.obvanex.gameo.adapters.feeditems;

import com.obvanex.gameo.adapters.AdapterItem;

public class ArrayFeedItem<T> extends AdapterItem {
   private T[] items;

   public ArrayFeedItem(int pViewType) {
      super(pViewType);
   }

   public T[] getItems() {
      return this.items;
   }

   public void setItems(T[] pItems) {
      this.items = pItems;
   }
}
