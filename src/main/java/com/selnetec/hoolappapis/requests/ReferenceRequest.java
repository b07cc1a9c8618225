package com.selnetec.hoolappapis.requests;

import com.selnetec.hoolappapis.http.listener.ValueListener;
import com.selnetec.hoolappapis.utils.RequestSigner;

import java.util.Locale;

import org.json.JSONObject;

/**
 * A request for reference data.
 */
public class ReferenceRequest extends QueryRequest<JSONObject, JSONObject> {
    public ReferenceRequest(String pathPattern, Locale locale, boolean encrypted) {
        super(pathPattern, locale, encrypted);
    }

    @Override
    protected String getEndpoint() {
        return "ref";
    }

    /**
     * Passes the parsed object through unchanged.
     */
    @Override
    protected void handleResponse(JSONObject response, ValueListener<JSONObject> listener) {
        if (listener != null) listener.onResult(response);
    }

    /**
     * Configures a request.
     *
     * @param outputFields list of fields to return
     * @param encrypted    flag handed to {@link RequestSigner}
     */
    public void configure(String[] outputFields, boolean encrypted) {
        // An empty array leaves output_fields out of the map entirely. Signing runs after it, so
        // the signature sees the final map.
        if (outputFields.length > 0) params.put("output_fields", outputFields);
        RequestSigner.sign(params, encrypted);
    }
}
