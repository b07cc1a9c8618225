package com.obvanex.gameo.base.loading;

/**
 * Why a load failed.
 */
public class LoadFailure {
    private final String message;

    public LoadFailure(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
