package com.obvanex.gameo.view;

/**
 * Outcome of an operation that either succeeds with a result or fails.
 */
public interface Callback<T> {

    void onSuccess(T data);

    void onFailure();
}
