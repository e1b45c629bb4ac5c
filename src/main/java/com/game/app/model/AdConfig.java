/*
 * Holds the backend's ad switches, with getters for each. Every switch starts true, so a new
 * instance allows each ad until a value turns it off; coinTipText starts null.
 */
package com.game.app.model;

/** The backend's ad switches. */
public class AdConfig {
    public boolean splashAd = true;
    public boolean signInAd = true;
    /** Ads in the task screens and their dialogs. */
    public boolean adEnabled = true;
    public boolean drawAd = true;
    public boolean closable = true;
    public String coinTipText;

    public boolean isAdEnabled() {
        return adEnabled;
    }

    public boolean isShowDrawAd() {
        return drawAd;
    }

    public boolean isClosable() {
        return closable;
    }

    public String getCoinTipText() {
        return coinTipText;
    }

    public boolean isSplashAdEnabled() {
        return splashAd;
    }

    public boolean isSignInAdEnabled() {
        return signInAd;
    }
}
