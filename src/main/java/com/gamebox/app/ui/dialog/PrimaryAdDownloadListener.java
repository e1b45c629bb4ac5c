/*
 * Receives the ad's download events for the coin dialog and forwards two of them, a finished
 * download and an installed app, to CoinDialogActivity's static handlers. The other states are
 * ignored.
 */
package com.gamebox.app.ui.dialog;

import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.midelin.gamebx.ui.activity.CoinDialogActivity;

/** The coin dialog's ad download: asks to install the finished app, then to open it. */
public class PrimaryAdDownloadListener implements TTAppDownloadListener {
    private final CoinDialogActivity activity;

    public PrimaryAdDownloadListener(CoinDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onIdle() {
    }

    @Override
    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
    }

    @Override
    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
    }

    @Override
    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
    }

    @Override
    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
        // Only the file and app names are passed on; the byte total is dropped.
        CoinDialogActivity.handleDownloadFinished(activity, fileName, appName);
    }

    @Override
    public void onInstalled(String fileName, String appName) {
        // Reached after installation, so the activity's handler can follow up on the installed app
        // by its names.
        CoinDialogActivity.handleInstalled(activity, fileName, appName);
    }
}
