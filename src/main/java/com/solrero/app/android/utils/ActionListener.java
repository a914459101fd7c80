package com.solrero.app.android.utils;

/**
 * Receives what the user did with a DialogHelper alert: Yes, OK or No, and its dismissal.
 */
public interface ActionListener {

    /** Yes on a question. */
    void onDialogPositive();

    /** OK on an info alert, or No on a question. */
    void onDialogNegative();

    /** The dialog went away, whichever way it was closed. */
    void onDialogDismiss();
}
