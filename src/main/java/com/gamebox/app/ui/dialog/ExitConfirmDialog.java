/*
 * Builds a one-button AlertDialog in the constructor, and showAtGravity shows it and places its
 * window. The dialog field is protected so subclasses such as RuleDialog can adjust it before
 * showing.
 */
package com.gamebox.app.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.gamebox.app.callback.OnDialogResultListener;

/** A message with one button, which reports true to the listener (if any). */
public class ExitConfirmDialog {
    protected final AlertDialog dialog;

    public ExitConfirmDialog(Context context, String message, String button, final OnDialogResultListener listener) {
        // Cancelable only when there is no listener. With a listener the user has to press the
        // button, so the listener hears true and nothing else.
        dialog = new AlertDialog.Builder(context).setMessage(message).setCancelable(listener == null)
                .setPositiveButton(button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (listener != null) {
                            listener.onResult(true);
                        }
                    }
                }).create();
    }

    public void showAtGravity(int gravity) {
        dialog.show();
        dialog.getWindow().setGravity(gravity);
    }
}
