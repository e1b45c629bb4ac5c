/*
 * Finishes the game activity on each click of the close button, with no exit dialog in between.
 */
package com.evtalix.sdk.view;

import android.view.View;

import com.evtalix.sdk.ui.GameActivity;

/** The game's close button: leaves the game. */
public class CloseClickListener implements View.OnClickListener {
    private final GameActivity activity;

    public CloseClickListener(GameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
