package com.game.app.model;

/** The backend's ad switches. */
public class AdConfig {
    public boolean splashAd = true;
    public boolean signInAd = true;

    public boolean isSplashAdEnabled() {
        return splashAd;
    }

    public boolean isSignInAdEnabled() {
        return signInAd;
    }
}
