package com.gamebox.app.util;

/** Lets one click through per half second, so a double tap does not act twice. */
public class ClickGuard {
    public static final long MIN_INTERVAL = 500;
    private static long lastClick;

    public static boolean isValidClick() {
        long now = System.currentTimeMillis();
        if (now - lastClick < MIN_INTERVAL) {
            return false;
        }
        lastClick = now;
        return true;
    }
}
