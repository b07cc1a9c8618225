/*
 * Callback with one no-argument method for completion and one for error.
 */
package com.selnetec.hoolappapis.http.listener;

public interface CompletionListener
{
    public void onComplete();
    public void onError();
}
