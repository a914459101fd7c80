/*
 * Keeps one static progress dialog that callers create, then show, then dismiss. Creating again
 * first dismisses any dialog still showing, then replaces the reference.
 */
package com.solrero.app.android.utils;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The one progress dialog shown around the legislator fetches.
 */
public class DialogUtils {

    private static ProgressDialog progressDialog;

    public static void createProgressDialog(Context context, String message, String title) {
        dismissProgressDialog();
        progressDialog = new ProgressDialog(context);
        progressDialog.setTitle(title);
        progressDialog.setMessage(message);
        // The dialog is not cancelable, so the back key cannot close it and dismissProgressDialog
        // must be called.
        progressDialog.setCancelable(false);
    }

    public static void showProgressDialog() {
        // Does nothing until createProgressDialog has run at least once.
        if (progressDialog != null) {
            progressDialog.show();
        }
    }

    public static void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
