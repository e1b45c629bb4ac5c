/*
 * Single callback told when a dialog has been dismissed.
 */
package com.gamebox.app.callback;

public interface DismissListener {
    void onDismiss();
}
