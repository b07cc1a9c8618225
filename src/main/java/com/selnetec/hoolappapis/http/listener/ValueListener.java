/*
 * Generic callback delivering a value of type K, or onEmpty instead.
 */
package com.selnetec.hoolappapis.http.listener;

public interface ValueListener<K>
{
  public void onResult(K result) ;
  public void onEmpty();
}
