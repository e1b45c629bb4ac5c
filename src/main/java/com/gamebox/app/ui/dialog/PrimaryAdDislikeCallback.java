/*
 * Hides the coin dialog's ad area and ad button once the user picks a dislike reason. A cancelled
 * dislike changes nothing.
 */
package com.gamebox.app.ui.dialog;

import android.view.View;

import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.midelin.gamebx.ui.activity.CoinDialogActivity;

/** A disliked ad leaves the coin dialog. */
public class PrimaryAdDislikeCallback implements TTAdDislike.DislikeInteractionCallback {
    private final CoinDialogActivity activity;

    public PrimaryAdDislikeCallback(CoinDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSelected(int position, String value) {
        // The ad view is removed as well as hidden, so the container no longer holds it.
        activity.adContainer.removeAllViews();
        activity.adContainer.setVisibility(View.GONE);
        activity.adButtonLayout.setVisibility(View.GONE);
    }

    @Override
    public void onCancel() {
    }
}
