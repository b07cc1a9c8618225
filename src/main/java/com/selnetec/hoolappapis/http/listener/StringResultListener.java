/*
 * Receives a response body through onResult, or onEmpty when there is none.
 */
package com.selnetec.hoolappapis.http.listener;

public interface StringResultListener
{
    public void onResult(String result) ;
    public void onEmpty();
}
