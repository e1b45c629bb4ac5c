/*
 * Stand-in for the Pangle ad SDK's video ads (see TTAdSdk): "plays" in a full-screen dialog for
 * five seconds of the clock; then the close mark shows. Closing earlier skips the video.
 */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

abstract class VideoAd {
    /**
     * Every video lasts five seconds here, whatever the ad; the SDK plays the ad's own video for
     * its length.
     */
    static final int SECONDS = 5;

    private boolean shown;
    boolean complete;

    abstract void onShow();

    abstract void onComplete();

    abstract void onSkip();

    abstract void onClose();

    void show(Activity activity) {
        if (shown) {
            return;
        }
        shown = true;
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        final TextView view = AdViews.text(activity, "视频广告 " + SECONDS);
        dialog.setContentView(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (complete) {
                    dialog.dismiss();
                }
            }
        });
        final Runnable tick = new Runnable() {
            int left = SECONDS;

            @Override
            public void run() {
                left--;
                if (left > 0) {
                    view.setText("视频广告 " + left);
                    AdViews.MAIN.postDelayed(this, 1000);
                } else {
                    complete = true;
                    view.setText("关闭");
                    onComplete();
                }
            }
        };
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                AdViews.MAIN.removeCallbacks(tick);
                if (!complete) {
                    onSkip();
                }
                onClose();
            }
        });
        dialog.show();
        onShow();
        AdViews.MAIN.postDelayed(tick, 1000);
    }
}
