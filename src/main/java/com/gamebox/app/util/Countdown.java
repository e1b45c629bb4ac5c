package com.gamebox.app.util;

/** The app's countdown: seconds in all, seconds left, and who hears its ticks. */
public class Countdown {
    public interface Callback {
        void onTick(long secondsLeft);

        void onFinish();
    }

    private static final Countdown INSTANCE = new Countdown();

    public long total;
    public long left;
    public Callback callback;

    public static Countdown getInstance() {
        return INSTANCE;
    }
}
