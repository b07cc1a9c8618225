/*
 * Supplies the POST request for HttpRequestTask: params become form pairs through ParamEncoder,
 * and a non-null list becomes a URL-encoded form body; otherwise the post has no body. An
 * UnsupportedEncodingException from the entity is caught by the base class, which then reports an
 * empty result.
 */
package com.selnetec.hoolappapis.http;

import com.selnetec.hoolappapis.http.listener.StringResultListener;
import com.selnetec.hoolappapis.utils.ParamEncoder;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;

import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;

public class PostRequestTask extends HttpRequestTask
{
    public PostRequestTask(boolean async, String url, HashMap<String, Object> params, StringResultListener callback)
    {
        super(async, url, params, callback);
    }

    @Override
    protected HttpRequestBase createRequest() throws UnsupportedEncodingException
    {
        // locate the API Url
        HttpPost post = new HttpPost(url);
        List pairs = ParamEncoder.toFormPairs(params);
        if (pairs != null)
            post.setEntity(new UrlEncodedFormEntity(pairs));

        return post;
    }
}
