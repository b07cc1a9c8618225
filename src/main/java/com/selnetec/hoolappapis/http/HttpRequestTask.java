/*
 * Runs one HTTP request built by a subclass and hands the response body to a StringResultListener.
 * start either runs executeRequest on an AsyncTask and delivers the result in onPostExecute, or
 * runs it on the calling thread and delivers at once. executeRequest applies the shared HttpConfig
 * timeout and headers, asks for gzip encoding, reads the body only for status 200, and turns every
 * failure into null. deliverResult maps null or empty to onEmpty and anything else to onResult, so
 * there is no error callback.
 */
package com.selnetec.hoolappapis.http;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.selnetec.hoolappapis.http.listener.StringResultListener;
import com.selnetec.hoolappapis.utils.DebugLog;
import com.selnetec.hoolappapis.utils.GzipUtils;

import java.net.URLEncoder;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

public abstract class HttpRequestTask
{
    /**
     * Set only in async mode, so cancel has nothing to stop for a synchronous run.
     */
    private HttpRequestTask.BackgroundTask task;
    private boolean async;
    protected String url;
    protected HashMap<String, Object> params;
    private StringResultListener callback;

    public HttpRequestTask(boolean async, String url, HashMap<String, Object> params, StringResultListener callback)
    {
      this.async = async;
        this.url = url;
        this.params = params;
        this.callback = callback;
    }

    public void start()
    {
        if (async)
        {
            // this.new ties the inner task to this instance, whose executeRequest and
            // deliverResult it calls.
            task = this.new BackgroundTask();
            GzipUtils.execute(task);
        }
        else
        {
            // On the synchronous path, start blocks until the request ends, and the listener runs
            // on the caller's thread.
            deliverResult(executeRequest());
        }
    }

    public void cancel()
    {
        if (DebugLog.isLoggable(Log.INFO))
            DebugLog.dump();
        // cancel(true) may interrupt the running request, and a cancelled AsyncTask skips
        // onPostExecute, so the listener gets neither callback.
        if (task != null)
            task.cancel(true);
    }

    private String executeRequest()
    {
        String body = null;
        HttpClient client = null;
        try
        {
           URLEncoder.encode(url, "utf-8");

            // Set parameters
            BasicHttpParams httpParameters = new BasicHttpParams();
            // Both the connect and read timeouts use HttpConfig.timeout in milliseconds: 15000
            // allows 15 seconds each.
            HttpConnectionParams.setConnectionTimeout(httpParameters, HttpConfig.timeout);
            HttpConnectionParams.setSoTimeout(httpParameters, HttpConfig.timeout);

            client = new DefaultHttpClient(httpParameters);
            client.getParams().setParameter("http.protocol.content-charset", "utf-8");
            // createRequest runs inside the try, so an exception from a subclass, such as an
            // encoding error, ends in a null body and onEmpty.
            HttpRequestBase request = createRequest();

            request.addHeader("Accept-Encoding", "gzip");

            // add headers
            for (Map.Entry<String, String> entry : HttpConfig.headers.entrySet())
            {
                if (DebugLog.isLoggable(Log.INFO))
                    DebugLog.log("adding header:" + entry.getKey() + ": " + entry.getValue());

                request.addHeader(entry.getKey(), entry.getValue());
            }

            if (DebugLog.isLoggable(Log.INFO))
              DebugLog.log(MessageFormat.format("executed get request, Method:{0}, Url:{1} ", request.getMethod(), request.getURI().toASCIIString()));

            HttpResponse response = client.execute(request);

            HttpEntity entity = response.getEntity();
            if (response.getStatusLine().getStatusCode() == 200
              && entity != null)
            {
                // To access content as string
                byte[] data = EntityUtils.toByteArray(entity);

                body = readBody(response, data);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            // Closes the connection, whatever the status and whether or not the body was read.
            if (client != null)
                client.getConnectionManager().shutdown();
        }

        return body;
    }

    private String readBody(HttpResponse response, byte[] data) throws Exception
    {
        String body;
        // de-gzip it
        Header contentEncoding = response.getFirstHeader("Content-Encoding");
        // Only a Content-Encoding of gzip, matched ignoring case, is decompressed; every other
        // body is decoded as UTF-8 whatever charset the server declared.
        if (contentEncoding != null && contentEncoding.getValue().equalsIgnoreCase("gzip"))
        {
            body = GzipUtils.decompress(data);
        }
        else
        {
            body = new String(data, 0, data.length, "utf-8");
        }
        return body;
    }

    private void deliverResult(String result)
    {
        // TextUtils.isEmpty is true for both null and "", so failures and empty responses alike
        // reach onEmpty.
        if (TextUtils.isEmpty(result))
        {
            callback.onEmpty();
        }
        else
        {
            callback.onResult(result);
        }
    }

    protected abstract HttpRequestBase createRequest() throws Exception;

    // Performs the request on a background thread.
    private class BackgroundTask extends AsyncTask<Void, Void, String>
    {
        @Override
        protected String doInBackground(Void... params)
        {
            return executeRequest();
        }

        @Override
        protected void onPostExecute(final String result)
        {
            // AsyncTask runs onPostExecute on the main thread, so async callbacks arrive there.
            deliverResult(result);
        }
    }


}
