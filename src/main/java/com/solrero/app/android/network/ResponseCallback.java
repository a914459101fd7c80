package com.solrero.app.android.network;

/**
 * Receives the body of a fetch started by EventFetchTask, or null when it failed.
 */
public interface ResponseCallback {

    void onResponse(String response);
}
