package com.gamebox.app.util;

import android.os.SystemClock;

/** Lets one click through per half second, so a double tap does not act twice. */
public class ClickGuard {
    public static final long MIN_INTERVAL = 500;
    private static long lastClick = -MIN_INTERVAL;

    public static boolean isValidClick() {
        long now = SystemClock.uptimeMillis();
        if (now - lastClick < MIN_INTERVAL) {
            return false;
        }
        lastClick = now;
        return true;
    }
}
