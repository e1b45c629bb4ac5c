package com.gamebox.app.util;

import java.util.Random;

public class RandomUtil {
    private static final Random RANDOM = new Random();

    /** True with the given chance in percent: 0 never, 100 always. */
    public static boolean roll(int percent) {
        return RANDOM.nextInt(100) < percent;
    }

    /** A number from min to max, both included. */
    public static int roll(int min, int max) {
        return min + RANDOM.nextInt(max - min + 1);
    }
}
