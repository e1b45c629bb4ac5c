/*
 * Handles the coin dialog's express ad. Clicks, impressions and render failures are reported to
 * AdReporter under the activity's adType, and a rendered view is placed in adContainer.
 * BackupAdInteractionListener reuses this behaviour through subclassing.
 */
package com.gamebox.app.ui.dialog;

import android.view.View;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.gamebox.app.manager.AdReporter;
import com.midelin.gamebx.ui.activity.CoinDialogActivity;

/** Shows the coin dialog's rendered ad in its ad area, with the ad button. */
public class PrimaryAdInteractionListener implements TTNativeExpressAd.ExpressAdInteractionListener {
    protected final CoinDialogActivity activity;

    public PrimaryAdInteractionListener(CoinDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdClicked(View view, int type) {
        AdReporter.getInstance().reportClick(activity, activity.adType);
    }

    @Override
    public void onAdShow(View view, int type) {
        // Records on the activity that an impression happened, before it is reported.
        activity.adShown = true;
        AdReporter.getInstance().reportShow(activity, activity.adType);
    }

    @Override
    public void onRenderFail(View view, String msg, int code) {
        AdReporter.getInstance().reportError(activity, activity.adType);
        // A failed render hides both the button row and the ad area, so no empty slot remains.
        activity.adButtonLayout.setVisibility(View.GONE);
        activity.adContainer.setVisibility(View.GONE);
    }

    @Override
    public void onRenderSuccess(View view, float width, float height) {
        // Cleared first so a repeated render replaces the ad view instead of stacking a second
        // one.
        activity.adContainer.removeAllViews();
        activity.adContainer.addView(view);
        activity.adContainer.setVisibility(View.VISIBLE);
        activity.adButtonLayout.setVisibility(View.VISIBLE);
    }
}
