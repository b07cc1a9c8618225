/*
 * Supplies the GET request for HttpRequestTask by appending ParamEncoder's query string for params
 * directly to url; the base class adds headers, runs the request and delivers the body.
 */
package com.selnetec.hoolappapis.http;

import com.selnetec.hoolappapis.http.listener.StringResultListener;
import com.selnetec.hoolappapis.utils.ParamEncoder;

import java.util.HashMap;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpRequestBase;

public class GetRequestTask extends HttpRequestTask
{
    public GetRequestTask(boolean async, String url, HashMap<String, Object> params, StringResultListener callback)
    {
        super(async, url, params, callback);
    }

    @Override
    protected HttpRequestBase createRequest()
    {
        // locate the API Url
        return new HttpGet(url + ParamEncoder.toQueryString(params));
    }
}
