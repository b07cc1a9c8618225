package com.selnetec.hoolappapis.utils;

import android.net.Uri;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns request params into their wire forms. Null values are left out. An array value is sent
 * as its elements joined by commas, e.g. {8, 9} gives "8,9".
 */
public class ParamEncoder
{
    /**
     * Gives "key=value&key=value", each key and value URL-encoded, to append after the "?" of the
     * url. Empty params give "".
     */
    public static String toQueryString(Map<String, Object> params)
    {
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, Object> entry : params.entrySet())
        {
            if (entry.getValue() == null)
                continue;
            if (query.length() > 0)
                query.append('&');
            query.append(Uri.encode(entry.getKey())).append('=').append(Uri.encode(toText(entry.getValue())));
        }
        return query.toString();
    }

    /**
     * Gives the params as form fields, or null when there are none.
     */
    public static List<NameValuePair> toFormPairs(Map<String, Object> params)
    {
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        for (Map.Entry<String, Object> entry : params.entrySet())
        {
            if (entry.getValue() != null)
                pairs.add(new BasicNameValuePair(entry.getKey(), toText(entry.getValue())));
        }
        return pairs.isEmpty() ? null : pairs;
    }

    /**
     * Gives the params as one JSON object, arrays as JSON arrays, e.g. {"type":"charts","charts":[8,9]}.
     */
    public static String encode(Map<String, Object> params) throws JSONException
    {
        JSONObject json = new JSONObject();
        for (Map.Entry<String, Object> entry : params.entrySet())
        {
            Object value = entry.getValue();
            if (value instanceof Object[])
            {
                JSONArray array = new JSONArray();
                for (Object element : (Object[]) value)
                    array.put(element);
                value = array;
            }
            if (value != null)
                json.put(entry.getKey(), value);
        }
        return json.toString();
    }

    private static String toText(Object value)
    {
        if (!(value instanceof Object[]))
            return String.valueOf(value);

        StringBuilder text = new StringBuilder();
        for (Object element : (Object[]) value)
        {
            if (text.length() > 0)
                text.append(',');
            text.append(element);
        }
        return text.toString();
    }
}
