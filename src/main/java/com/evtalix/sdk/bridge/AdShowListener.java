package com.evtalix.sdk.bridge;

/** How a reward video that the game's page asked for ended. */
public interface AdShowListener {
    /**
     * The video closed before the reward was verified.
     */
    void onAdShowSkip();

    /**
     * The video closed after the reward was verified.
     */
    void onAdShowSuccess();

    /**
     * Reported when there is no ad SDK, when loading fails or when playback fails.
     */
    void onAdShowFailed();
}
