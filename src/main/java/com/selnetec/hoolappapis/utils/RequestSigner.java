package com.selnetec.hoolappapis.utils;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.TreeMap;

/**
 * Signs the params of encrypted requests, so the server can tell they were not altered.
 */
public class RequestSigner
{
    /**
     * When encrypted, adds "sig": the hex SHA-256 of the params' query string in key order
     * followed by the shared key. Plain requests are left unchanged.
     */
    public static void sign(HashMap<String, Object> params, boolean encrypted)
    {
        if (!encrypted)
            return;

        String payload = ParamEncoder.toQueryString(new TreeMap<String, Object>(params));
        try
        {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            digest.update(payload.getBytes(Charset.forName("utf-8")));
            digest.update(CipherUtil.KEY);
            StringBuilder sig = new StringBuilder();
            for (byte b : digest.digest())
                sig.append(String.format("%02x", b));
            params.put("sig", sig.toString());
        }
        catch (GeneralSecurityException e)
        {
            // Every Java platform has SHA-256.
            throw new IllegalStateException(e);
        }
    }
}
