/* Stand-in for Firebase Analytics (Google's repository only): events and screens go to the log. */
package com.google.firebase.analytics;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class FirebaseAnalytics {

    private static final FirebaseAnalytics INSTANCE = new FirebaseAnalytics();

    public static FirebaseAnalytics getInstance(Context context) {
        return INSTANCE;
    }

    public void logEvent(String name, Bundle params) {
        Log.i("FirebaseAnalytics", name + " " + params);
    }

    public void setCurrentScreen(Activity activity, String screenName, String screenClass) {
        Log.i("FirebaseAnalytics", "screen " + screenName);
    }
}
