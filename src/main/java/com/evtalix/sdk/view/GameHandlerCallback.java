/*
 * Handles the game activity's delayed messages: what 1 clears exitPrompted, ending the double-back
 * window; what 10 passes the host's ad time to rewardCallback unless the activity is finishing.
 */
package com.evtalix.sdk.view;

import android.os.Handler;
import android.os.Message;

import com.evtalix.sdk.ui.GameActivity;

/** The game's delayed messages: 1 ends the double-back window, 10 is the host's ad time. */
public class GameHandlerCallback implements Handler.Callback {
    private final GameActivity activity;

    public GameHandlerCallback(GameActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 1) {
            activity.exitPrompted = false;
            return true;
        }
        if (msg.what == 10 && !activity.isFinishing()) {
            activity.rewardCallback.onAdTime(activity);
            return true;
        }
        // Other messages, and 10 while finishing, return false, so the handler's own handleMessage
        // runs.
        return false;
    }
}
