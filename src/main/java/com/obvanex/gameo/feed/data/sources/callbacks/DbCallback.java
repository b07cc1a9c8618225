package com.obvanex.gameo.feed.data.sources.callbacks;

/**
 * Receives the result of a database operation that ran off the main thread. It is called on the
 * main thread.
 */
public interface DbCallback<T> {
    void onResult(T data);
}
