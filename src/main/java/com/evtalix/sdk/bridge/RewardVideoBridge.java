/*
 * Lets the game page ask for a reward video and lets the host show a banner. The page's call
 * reaches showRewardVideo off the UI thread and is moved onto it, then a new loader is made for
 * each request. The rewarded flag, set by the reward check, decides at close whether the listener
 * hears success or skip, while load and video errors report failure. showInteractionAd renders the
 * first banner returned and swaps it into the container.
 */
package com.evtalix.sdk.bridge;

import android.app.Activity;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.evtalix.sdk.ad.AdConfig;

import java.util.List;

/**
 * The game page's "RewardVideo" object: plays a reward video (AdConfig's reward id) when the page
 * asks and tells the listener how it ended; shows a banner (AdConfig's banner id) in the ad container.
 */
public class RewardVideoBridge {
    private final Activity activity;
    private final AdShowListener listener;
    private final FrameLayout adContainer;

    /**
     * The generic bound makes the caller pass one object that is both the Activity and its
     * AdShowListener, so both fields point at the same host.
     */
    public <A extends Activity & AdShowListener> RewardVideoBridge(A activity, FrameLayout adContainer) {
        this.activity = activity;
        this.listener = activity;
        this.adContainer = adContainer;
    }

    /**
     * Returns a new loader on each call, or null when the SDK did not initialise; callers treat
     * null as no ad.
     */
    private TTAdNative adNative() {
        return TTAdSdk.isInitSuccess() ? TTAdSdk.getAdManager().createAdNative(activity) : null;
    }

    @JavascriptInterface
    public void showRewardVideo() {
        // JavaScript interface methods run on a background thread, so the ad work is posted to the
        // UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadRewardVideo();
            }
        });
    }

    private void loadRewardVideo() {
        TTAdNative adNative = adNative();
        // Without a loader the page still gets an answer: failure.
        if (adNative == null) {
            listener.onAdShowFailed();
            return;
        }
        AdSlot slot = new AdSlot.Builder().setCodeId(AdConfig.getInstance().getRewardId()).build();
        adNative.loadRewardVideoAd(slot, new TTAdNative.RewardVideoAdListener() {
            // Held by the load listener and read by the interaction listener below; it starts
            // false, so closing before a verified reward counts as a skip.
            private boolean rewarded;

            @Override
            public void onError(int code, String message) {
                listener.onAdShowFailed();
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                ad.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                    public void onAdShow() {
                    }

                    public void onAdVideoBarClick() {
                    }

                    // Example: onRewardVerify(true, …) and then close gives onAdShowSuccess; a
                    // close with no verify gives onAdShowSkip.
                    public void onAdClose() {
                        if (rewarded) {
                            listener.onAdShowSuccess();
                        } else {
                            listener.onAdShowSkip();
                        }
                    }

                    public void onVideoComplete() {
                    }

                    public void onVideoError() {
                        listener.onAdShowFailed();
                    }

                    public void onRewardVerify(boolean verify, int amount, String name) {
                        // Each call overwrites the flag, so the last verify result before close
                        // wins.
                        rewarded = verify;
                    }

                    public void onSkippedVideo() {
                    }
                });
                // Shown right after loading, without waiting for onRewardVideoCached.
                ad.showRewardVideoAd(activity);
            }

            @Override
            public void onRewardVideoCached() {
            }
        });
    }

    /**
     * Reports nothing to the listener: a banner that fails to load or render leaves the container
     * as it was.
     */
    public void showInteractionAd() {
        TTAdNative adNative = adNative();
        if (adNative == null) {
            return;
        }
        AdSlot slot = new AdSlot.Builder().setCodeId(AdConfig.getInstance().getBannerId())
                .setExpressViewAcceptedSize(320, 50).build();
        adNative.loadBannerExpressAd(slot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // Only the first ad of the returned list is used.
                ads.get(0).setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                    public void onAdClicked(View view, int type) {
                    }

                    public void onAdShow(View view, int type) {
                    }

                    public void onRenderFail(View view, String msg, int code) {
                    }

                    public void onRenderSuccess(View view, float width, float height) {
                        // Clears the old banner first, so a repeat call replaces it instead of
                        // stacking views.
                        adContainer.removeAllViews();
                        adContainer.addView(view);
                    }
                });
                ads.get(0).render();
            }
        });
    }
}
