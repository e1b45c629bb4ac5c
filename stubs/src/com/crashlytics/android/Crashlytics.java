/* Stand-in for Fabric Crashlytics (no registry serves it): the kit and its two report calls, written to the log. */
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {

    public static void logException(Throwable throwable) {
        Log.w("Crashlytics", throwable);
    }

    public static void log(String message) {
        Log.i("Crashlytics", message);
    }
}
