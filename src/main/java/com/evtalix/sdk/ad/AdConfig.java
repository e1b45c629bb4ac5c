package com.evtalix.sdk.ad;

/** The game list's ad settings: the ad ids that the app gives it. */
public class AdConfig {
    private static final AdConfig INSTANCE = new AdConfig();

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
