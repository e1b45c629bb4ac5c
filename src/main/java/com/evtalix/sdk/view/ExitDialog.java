/*
 * Builds and shows a confirm dialog on each show call, using the texts given to the constructor.
 * Cancel has a null listener, so it only dismisses; ok goes to the listener.
 */
package com.evtalix.sdk.view;

import android.app.Activity;
import android.app.AlertDialog;

/** Asks before leaving a game: cancel keeps playing, ok goes to the listener. */
public class ExitDialog {
    private final String message;
    private final String cancelText;
    private final String okText;
    private final ExitDialogListener listener;

    public ExitDialog(String message, String cancelText, String okText, ExitDialogListener listener) {
        this.message = message;
        this.cancelText = cancelText;
        this.okText = okText;
        this.listener = listener;
    }

    /**
     * Makes a new dialog each time, so two calls show two dialogs.
     */
    public void show(Activity activity) {
        new AlertDialog.Builder(activity).setMessage(message)
                .setNegativeButton(cancelText, null)
                .setPositiveButton(okText, listener)
                .show();
    }
}
