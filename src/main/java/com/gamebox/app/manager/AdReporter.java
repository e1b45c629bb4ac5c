/*
 * Reports ad events to Umeng analytics as one custom event, "ad_event". Each public method fixes
 * the "event" value, and the caller's scene code is sent as a string.
 */
package com.gamebox.app.manager;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/** Sends ad events per scene code to analytics (event "ad_event"). */
public class AdReporter {
    private static final AdReporter INSTANCE = new AdReporter();

    public static AdReporter getInstance() {
        return INSTANCE;
    }

    private static void send(Context context, String event, int scene) {
        // The scene is stored as a string, so an int 1004 is sent as "1004".
        Map<String, Object> values = new HashMap<>();
        values.put("event", event);
        values.put("scene", String.valueOf(scene));
        MobclickAgent.onEventObject(context, "ad_event", values);
    }

    public void reportError(Context context, int scene) {
        send(context, "error", scene);
    }

    public void reportLoadFail(Context context, int scene) {
        send(context, "load_fail", scene);
    }

    public void reportClick(Context context, int scene) {
        send(context, "click", scene);
    }

    public void reportShow(Context context, int scene) {
        send(context, "show", scene);
    }

    /** No ad was ready for the scene. */
    public void report(Context context, int scene) {
        send(context, "no_ad", scene);
    }
}
