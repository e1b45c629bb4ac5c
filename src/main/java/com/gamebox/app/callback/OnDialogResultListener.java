/*
 * Reports a dialog's outcome: true when the positive choice was taken.
 */
package com.gamebox.app.callback;

public interface OnDialogResultListener {
    void onResult(boolean positive);
}
