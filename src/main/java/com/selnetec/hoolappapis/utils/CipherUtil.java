package com.selnetec.hoolappapis.utils;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES with one shared key for encrypted requests: params go out as Base64 of the cipher text,
 * and encrypted responses come back in the same form.
 */
public class CipherUtil
{
    static final byte[] KEY = "hoolapp.api.key!".getBytes(Charset.forName("utf-8"));
    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

    public static String encrypt(String text) throws GeneralSecurityException
    {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"));
        byte[] encrypted = cipher.doFinal(text.getBytes(Charset.forName("utf-8")));
        return Base64.encodeToString(encrypted, Base64.NO_WRAP);
    }

    public byte[] decrypt(String text) throws GeneralSecurityException
    {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY, "AES"));
        return cipher.doFinal(Base64.decode(text, Base64.DEFAULT));
    }
}
