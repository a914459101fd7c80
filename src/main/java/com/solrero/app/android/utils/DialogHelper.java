package com.solrero.app.android.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Shows an alert and reports the user's answer to its ActionListener.
 */
public class DialogHelper {

    private final Context context;
    private final ActionListener listener;

    public DialogHelper(Context context, ActionListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * single true: an info alert whose OK calls onDialogNegative. single false: a question whose
     * Yes calls onDialogPositive and whose No calls onDialogNegative. Every dismissal calls
     * onDialogDismiss.
     */
    public void show(int icon, String title, String message, boolean single) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setIcon(icon)
                .setTitle(title)
                .setMessage(message);
        DialogInterface.OnClickListener negative = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onDialogNegative();
            }
        };
        if (single) {
            builder.setPositiveButton("OK", negative);
        } else {
            builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    listener.onDialogPositive();
                }
            });
            builder.setNegativeButton("No", negative);
        }
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                listener.onDialogDismiss();
            }
        });
        builder.show();
    }
}
