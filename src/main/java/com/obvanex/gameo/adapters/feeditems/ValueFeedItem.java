/*
 * Adapter row that wraps one value of any type, fixed at construction, together with its view
 * type.
 */
package com.obvanex.gameo.adapters.feeditems;

import com.obvanex.gameo.adapters.AdapterItem;

public class ValueFeedItem<T> extends AdapterItem {
   private T value;

   public ValueFeedItem(int pViewType, T pValue) {
      super(pViewType);
      this.value = pValue;
   }

   public T getValue() {
      return value;
   }
}
