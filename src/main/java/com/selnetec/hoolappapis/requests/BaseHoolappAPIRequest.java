/*
 * Holds the shared flow for every API call: the constructor seeds params with the subclass's
 * endpoint type, a subclass configure step adds fields, and execute builds the URL, optionally
 * packs the params into one encrypted field, starts a GET or POST task and returns a cancellable
 * handle. The response string is decrypted when needed, parsed with JSONTokener and handed to the
 * subclass's handleResponse. Any exception on that path is reported to the listener as onEmpty.
 */
package com.selnetec.hoolappapis.requests;

import android.util.Log;

import com.selnetec.hoolappapis.http.GetRequestTask;
import com.selnetec.hoolappapis.http.HttpRequestTask;
import com.selnetec.hoolappapis.http.PostRequestTask;
import com.selnetec.hoolappapis.http.listener.StringResultListener;
import com.selnetec.hoolappapis.http.listener.ValueListener;
import com.selnetec.hoolappapis.utils.CipherUtil;
import com.selnetec.hoolappapis.utils.DebugLog;
import com.selnetec.hoolappapis.utils.GzipUtils;
import com.selnetec.hoolappapis.utils.ParamEncoder;

import java.text.MessageFormat;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONTokener;

/**
 * K is the value delivered to the listener, and T is the parsed JSON shape, object or array, that
 * handleResponse receives.
 */
public abstract class BaseHoolappAPIRequest<K, T> {
    protected String pathPattern;
    protected boolean encrypted;
    protected Locale locale;
    /**
     * Set by execute and kept so that a chained request can redirect it with copyFrom, as
     * SearchRequest does.
     */
    protected RequestHandle requestHandle;
    protected HashMap<String, Object> params;

    public BaseHoolappAPIRequest(String pathPattern, Locale locale, boolean encrypted) {
        this.pathPattern = pathPattern;
        this.locale = locale;
        this.encrypted = encrypted;
        params = new HashMap<>();
        // getEndpoint is an overridable method called from the constructor, so implementations
        // must return a constant and not read subclass fields, which are still unset at this
        // point.
        params.put("type", getEndpoint());
    }

    public final RequestHandle execute(final ValueListener<K> listener) {
        StringResultListener stringResultListener = new StringResultListener() {
            @Override
            @SuppressWarnings("unchecked")
            public void onResult(String data) {
                try {
                    if (encrypted) {
                        if (DebugLog.isLoggable(Log.INFO))
                            DebugLog.log("Got an obfuscated String. we will try to decrypt it");

                        CipherUtil decipher = new CipherUtil();
                        data = new String(decipher.decrypt(data));
                    }

                    Object response = new JSONTokener(data).nextValue();

                    if (DebugLog.isLoggable(Log.INFO))
                        DebugLog.log("Got: " + response.toString());

                    // The cast is unchecked, so a response whose JSON shape differs from T only
                    // fails once the subclass's handleResponse receives it; the catch below then
                    // reports onEmpty.
                    handleResponse((T) response, listener);
                }
                catch (Exception e) {
                    e.printStackTrace();
                    if (listener != null) listener.onEmpty();
                }
            }

            @Override
            public void onEmpty() {
                if (listener != null) listener.onEmpty();
            }
        };

        // The pattern takes MessageFormat placeholders: {0} gets the locale's language and {1} the
        // action, so "/{0}/{1}" with an English locale on a query request yields "/en/query".
        String url = MessageFormat.format(pathPattern, locale.getLanguage(), getAction().getValue());
        final boolean async = GzipUtils.isAsync();

        if (DebugLog.isLoggable(Log.INFO)) {
            for (Map.Entry<String, Object> entry : params.entrySet())
                if (entry.getValue() instanceof Object[])
                    DebugLog.log("adding Param, " + entry.getKey() + ": " + Arrays.toString((Object[])entry.getValue()));
                else
                    DebugLog.log("adding Param, " + entry.getKey() + ": " + entry.getValue());
        }

        HttpRequestTask requestTask;
        // When encrypted, all params are sent as a single "sf" field.
        HashMap<String, Object> encryptedParams = null;
        if (encrypted) {
            try {
                // The whole map, including the "type" field, is encoded into one string before it
                // is encrypted.
                String encodedParams = ParamEncoder.encode(params);
                String encryptedAndEncodedParams = CipherUtil.encrypt(encodedParams);
                encryptedParams = new HashMap<>();
                encryptedParams.put("sf", encryptedAndEncodedParams);
            }
            catch (Exception ignored) {

            }
        }

        // Subclasses choose the method by overriding getHttpMethod; anything other than POST falls
        // through to GET.
        switch (getHttpMethod()) {
            case POST:
                requestTask = new PostRequestTask(async, url, encrypted ? encryptedParams : params, stringResultListener);
                break;
            default:
                requestTask = new GetRequestTask(async, url, encrypted ? encryptedParams : params, stringResultListener);
                break;
        }
        requestTask.start();

        // The handle is also stored in a field so that handleResponse can point it at a follow-up
        // request.
        this.requestHandle = new RequestHandle(requestTask);
        return this.requestHandle;
    }

    protected abstract String getEndpoint();
    protected abstract void handleResponse(T response, ValueListener<K> listener);
    /**
     * QueryRequest and CommandRequest supply this value, which fills the second URL placeholder.
     */
    protected abstract ERequestAction getAction();

    protected EHttpRequestBase getHttpMethod() {
        return EHttpRequestBase.GET;
    }

    protected enum EHttpRequestBase {
        GET,
        POST
    }

    protected enum ERequestAction {
        QUERY("query"),
        COMMAND("command");

        private String value;

        ERequestAction(String value) {
            this.value = value;
        }
        public String getValue() {
            return this.value;
        }
    }

    /**
     * Wraps the running task so callers can cancel it; copyFrom lets a handle already returned to
     * a caller forward its cancel to a later chained task.
     */
    public static class RequestHandle {

        private HttpRequestTask call;

        private RequestHandle(HttpRequestTask call) {
            this.call = call;
        }

        public void cancel() {
            if (call != null) {
                call.cancel();
            }
        }

        protected void copyFrom(RequestHandle requestHandle) {
            this.call = requestHandle.call;
        }
    }
}
