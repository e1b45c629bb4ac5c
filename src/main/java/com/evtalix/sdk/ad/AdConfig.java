package com.evtalix.sdk.ad;

import android.app.Activity;

/**
 * The game list's ad settings: the ad ids that the app gives it, and the host's callback with the
 * game's reward ring (filled over durationSeconds) and its ad prompt (after delaySeconds).
 */
public class AdConfig {
    /**
     * One shared instance. AdPreloader reads the feed id and the callback from it, and
     * RewardVideoBridge reads the reward and banner ids.
     */
    private static final AdConfig INSTANCE = new AdConfig();

    /** The host's answers to the game list's ads and rewards. */
    public interface AdCallback {
        void onAdError(AdPreloader.LoadError error);

        /** The coin button of a full reward ring was tapped in a game. */
        void onGetCoin(Activity activity);

        /** delaySeconds have passed in a game: time for the host's ad. */
        void onAdTime(Activity activity);
    }

    /**
     * May be null. AdPreloader checks it before it reports a load error.
     */
    public AdCallback callback;
    public int durationSeconds;
    public int delaySeconds;

    /**
     * Each id stays null until it is set. AdPreloader loads nothing while the feed id is null or
     * empty.
     */
    private String splashId;
    private String rewardId;
    private String feedId;
    private String bannerId;

    public static AdConfig getInstance() {
        return INSTANCE;
    }

    public String getSplashId() {
        return splashId;
    }

    public void setSplashId(String splashId) {
        this.splashId = splashId;
    }

    public String getRewardId() {
        return rewardId;
    }

    public void setRewardId(String rewardId) {
        this.rewardId = rewardId;
    }

    public String getFeedId() {
        return feedId;
    }

    public void setFeedId(String feedId) {
        this.feedId = feedId;
    }

    public String getBannerId() {
        return bannerId;
    }

    public void setBannerId(String bannerId) {
        this.bannerId = bannerId;
    }
}
