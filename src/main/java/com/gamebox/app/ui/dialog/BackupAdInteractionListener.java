package com.gamebox.app.ui.dialog;

import android.view.View;

import com.midelin.gamebx.ui.activity.CoinDialogActivity;

/**
 * The coin dialog's backup ad: shown only where the primary ad shows nothing; once it has
 * rendered, or failed, the dialog's countdown starts.
 */
public class BackupAdInteractionListener extends PrimaryAdInteractionListener {
    public BackupAdInteractionListener(CoinDialogActivity activity) {
        super(activity);
    }

    @Override
    public void onRenderFail(View view, String msg, int code) {
        // Unlike the primary, a failed render reports no error and leaves the ad area as it is. It
        // only starts the countdown.
        CoinDialogActivity.triggerCountdown(activity);
    }

    @Override
    public void onRenderSuccess(View view, float width, float height) {
        // Shown only while ads are on and no primary ad is set. Otherwise the rendered view is
        // dropped.
        if (activity.showAd && activity.primaryAd == null) {
            super.onRenderSuccess(view, width, height);
        }
        CoinDialogActivity.triggerCountdown(activity);
    }
}
