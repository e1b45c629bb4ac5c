/* Stand-in for the Pangle ad SDK's reward video (see TTAdSdk and VideoAd): the reward is verified once it has played. */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

public class TTRewardVideoAd extends VideoAd {

    public interface RewardAdInteractionListener {
        void onAdShow();

        /**
         * Never called here.
         */
        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName);

        void onSkippedVideo();
    }

    private final AdSlot slot;
    private RewardAdInteractionListener listener;

    TTRewardVideoAd(AdSlot slot) {
        this.slot = slot;
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    public int getInteractionType() {
        return TTAdConstant.INTERACTION_TYPE_BROWSER;
    }

    public void showRewardVideoAd(Activity activity) {
        show(activity);
    }

    @Override
    void onShow() {
        if (listener != null) {
            listener.onAdShow();
        }
    }

    @Override
    void onComplete() {
        if (listener != null) {
            listener.onVideoComplete();
            // Always verified, with the slot's amount and name; the SDK can report false when its
            // reward check fails.
            listener.onRewardVerify(true, slot.getRewardAmount(), slot.getRewardName());
        }
    }

    @Override
    void onSkip() {
        if (listener != null) {
            listener.onSkippedVideo();
        }
    }

    @Override
    void onClose() {
        if (listener != null) {
            listener.onAdClose();
        }
    }
}
