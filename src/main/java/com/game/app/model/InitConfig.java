package com.game.app.model;

/** The backend's start-up settings: the first-start coin text, ad chances (percent) and the coin rate. */
public class InitConfig {
    /**
     * For example, 25000 coins at 10000 to a yuan are 2.5 yuan. A key missing from the backend's
     * answer keeps this default.
     */
    public static final int DEFAULT_COIN_RATE = 10000;

    public String coinDialogText;
    /**
     * Percent chances: 30 means 30 in 100.
     */
    public int feedAdPercent;
    public int rewardAdPercent;
    /** Coins to a yuan. */
    public int coinRate = DEFAULT_COIN_RATE;
    /** The new-user cash-out's targets: reward videos, luck draws and right answers. */
    public int videoTaskTarget = 3;
    public int luckDrawTaskTarget = 3;
    public int answerTaskTarget = 3;

    public String getCoinDialogText() {
        return coinDialogText;
    }

    public int getFeedAdPercent() {
        return feedAdPercent;
    }

    public int getRewardAdPercent() {
        return rewardAdPercent;
    }

    public int getCoinRate() {
        return coinRate;
    }
}
