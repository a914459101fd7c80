/*
 * Fetches a URL's body as UTF-8 text off the main thread. The constructor stores the callback and
 * immediately executes the task, so building the object starts the request. doInBackground returns
 * the body only for HTTP 200, and null for any other status or exception. onPostExecute then
 * passes that value to the callback on the UI thread.
 */
package com.solrero.app.android.network;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * GETs a URL in the background and hands the body, or null on any failure, to the callback on
 * the UI thread. The task starts itself; callers do not keep it.
 */
public class EventFetchTask extends AsyncTask<String, Void, String> {

    private final ResponseCallback callback;

    public EventFetchTask(Context context, ResponseCallback callback, String url) {
        this.callback = callback;
        execute(url);
    }

    @Override
    protected String doInBackground(String... params) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(params[0]).openConnection();
            // Connecting and reading each give up after 15 seconds, and a timeout ends as a null
            // result.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            // Any other status, such as 404 or 500, yields null without the body being read.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            in.close();
            // The bytes are decoded as UTF-8 whatever charset the server declares.
            return out.toString("UTF-8");
        } catch (Exception e) {
            Log.e("EventFetchTask", "Fetch failed: " + params[0], e);
            return null;
        } finally {
            // Runs after success, a non-200 status or an exception alike, so the connection is
            // always released.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    protected void onPostExecute(String result) {
        callback.onResponse(result);
    }
}
