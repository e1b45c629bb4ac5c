/*
 * Handles the banner express ad for MainActivity. Clicks, impressions and render failures are
 * reported to AdReporter under the fixed scene value, and a rendered view goes into
 * bannerAdContainer inside the outer bannerContainer.
 */
package com.gamebox.app.ui.listener;

import android.view.View;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.gamebox.app.manager.AdReporter;
import com.midelin.gamebx.ui.activity.MainActivity;

/** Puts the rendered banner ad into the main screen's banner slot (scene 1003). */
public class BannerAdInteractionListener implements TTNativeExpressAd.ExpressAdInteractionListener {
    private final MainActivity activity;

    public BannerAdInteractionListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdClicked(View view, int type) {
        AdReporter.getInstance().reportClick(activity, 1003);
    }

    @Override
    public void onAdShow(View view, int type) {
        AdReporter.getInstance().reportShow(activity, 1003);
    }

    @Override
    public void onRenderFail(View view, String msg, int code) {
        AdReporter.getInstance().reportError(activity, 1003);
        // The outer bannerContainer is hidden rather than the inner slot, so the whole banner area
        // collapses.
        activity.bannerContainer.setVisibility(View.GONE);
    }

    @Override
    public void onRenderSuccess(View view, float width, float height) {
        // The inner slot is emptied before adding, so a new render replaces the previous banner,
        // and then the outer frame is shown.
        activity.bannerAdContainer.removeAllViews();
        activity.bannerAdContainer.addView(view);
        activity.bannerContainer.setVisibility(View.VISIBLE);
    }
}
