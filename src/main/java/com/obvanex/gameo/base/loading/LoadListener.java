package com.obvanex.gameo.base.loading;

/**
 * Told when a manager has loaded its data or failed to.
 */
public interface LoadListener {
    void onLoaded();

    void onFailed(LoadFailure failure);
}
