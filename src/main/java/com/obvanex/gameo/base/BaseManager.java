package com.obvanex.gameo.base;

import com.obvanex.gameo.base.loading.LoadFailure;
import com.obvanex.gameo.base.loading.LoadListener;
import com.obvanex.gameo.utils.Logger;

import java.util.concurrent.CopyOnWriteArraySet;

/**
 * A manager prepared once, with a state and load listeners. Copy-on-write lets a listener remove
 * itself while being notified.
 */
public abstract class BaseManager {

    public enum EState {
        NOT_INIT, PREPARING, READY
    }

    private EState state = EState.NOT_INIT;
    private final CopyOnWriteArraySet<LoadListener> listeners = new CopyOnWriteArraySet<LoadListener>();

    protected abstract void prepareManager();

    protected abstract int getLogFlag();

    /**
     * Runs prepareManager only from NOT_INIT, so it runs again only after the state went back there.
     * When already READY the listeners are told at once, so a caller that adds its listener and
     * then loads always hears back.
     */
    protected void prepareManagerIfPossible() {
        boolean ready;
        synchronized (this) {
            ready = state == EState.READY;
            if (state == EState.PREPARING) {
                return;
            }
            if (!ready) {
                setState(EState.PREPARING);
            }
        }
        if (ready) {
            notifyListeners();
        } else {
            prepareManager();
        }
    }

    protected synchronized EState getState() {
        return state;
    }

    protected synchronized void setState(EState newState) {
        Logger.log("from:" + state + " , to:" + newState, getLogFlag());
        state = newState;
    }

    public void addListener(LoadListener listener) {
        listeners.add(listener);
    }

    public void removeListener(LoadListener listener) {
        listeners.remove(listener);
    }

    protected void notifyListeners() {
        for (LoadListener listener : listeners) {
            listener.onLoaded();
        }
    }

    protected void handleLoadFailure(LoadFailure failure) {
        Logger.log("load failed: " + failure.getMessage(), getLogFlag());
        for (LoadListener listener : listeners) {
            listener.onFailed(failure);
        }
    }
}
