/*
 * Meets the ad SDK's download listener contract for the banner with empty callbacks. The activity
 * passed in is not kept, so no download state reaches the main screen.
 */
package com.gamebox.app.ui.listener;

import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.midelin.gamebx.ui.activity.MainActivity;

/** The banner ad's download: the main screen shows nothing of it. */
public class BannerAdDownloadListener implements TTAppDownloadListener {
    public BannerAdDownloadListener(MainActivity activity) {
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

    /**
     * Unlike PrimaryAdDownloadListener, a finished download or an installed app triggers nothing
     * here.
     */
    @Override
    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
    }

    @Override
    public void onInstalled(String fileName, String appName) {
    }
}
