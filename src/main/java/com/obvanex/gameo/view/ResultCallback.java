package com.obvanex.gameo.view;

/**
 * Receives the result of an asynchronous load.
 */
public interface ResultCallback<T> {

    void onResult(T data);
}
