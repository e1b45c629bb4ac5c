/*
 * Finishes the game activity when the dialog button it is set on is tapped; which button it was is
 * not checked.
 */
package com.evtalix.sdk.view;

import android.content.DialogInterface;

import com.evtalix.sdk.ui.GameActivity;

/** The exit dialog's ok: leaves the game. */
public class ExitDialogListener implements DialogInterface.OnClickListener {
    private final GameActivity activity;

    public ExitDialogListener(GameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
