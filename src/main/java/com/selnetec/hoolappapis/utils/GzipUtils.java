package com.selnetec.hoolappapis.utils;

import android.os.AsyncTask;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;

/**
 * Running of request tasks and reading of gzip bodies.
 */
public class GzipUtils
{
    private static boolean async;

    /**
     * Whether requests run on a background task; when not, they block the calling thread.
     */
    public static boolean isAsync()
    {
        return async;
    }

    public static void setAsync(boolean async)
    {
        GzipUtils.async = async;
    }

    /**
     * Runs the task on the shared thread pool, so requests do not wait for each other.
     */
    public static void execute(AsyncTask<Void, Void, String> task)
    {
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Inflates a gzip body and decodes it as UTF-8.
     */
    public static String decompress(byte[] data) throws IOException
    {
        GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(data));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int read;
        while ((read = in.read(buffer)) != -1)
        {
            out.write(buffer, 0, read);
        }
        in.close();
        return out.toString("utf-8");
    }
}
