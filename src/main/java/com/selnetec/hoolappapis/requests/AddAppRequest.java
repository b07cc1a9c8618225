/*
 * Submits a list of app identifiers as an "addapp" command; the parsed reply is ignored, and the
 * listener, if one is given, receives null once the response has been decrypted and parsed without
 * error.
 */
package com.selnetec.hoolappapis.requests;

import com.selnetec.hoolappapis.http.listener.ValueListener;

import java.util.Locale;

import org.json.JSONObject;

/**
 * A command request for adding apps by their identifiers.
 */
public class AddAppRequest extends CommandRequest<Void, JSONObject> {

    public AddAppRequest(String pathPattern, Locale locale, boolean encrypted) {
        super(pathPattern, locale, encrypted);
    }

    @Override
    protected String getEndpoint() {
        return "addapp";
    }

    @Override
    protected void handleResponse(JSONObject response, ValueListener<Void> listener) {
        if (listener != null) listener.onResult(null);
    }

    public void setItems(String[] items) {
        params.put("items", items);
    }
}
