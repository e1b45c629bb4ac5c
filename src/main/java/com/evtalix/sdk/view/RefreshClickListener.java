/*
 * Reloads the current page of the game's web view on each click of the refresh button.
 */
package com.evtalix.sdk.view;

import android.view.View;

import com.evtalix.sdk.ui.GameActivity;

/** The game's refresh button: reloads the game page. */
public class RefreshClickListener implements View.OnClickListener {
    private final GameActivity activity;

    public RefreshClickListener(GameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.webView.reload();
    }
}
