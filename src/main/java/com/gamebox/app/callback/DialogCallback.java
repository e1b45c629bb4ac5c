/*
 * Reports how a dialog was answered: true for the positive choice.
 */
package com.gamebox.app.callback;

public interface DialogCallback {
    void onDialogResult(boolean positive);
}
