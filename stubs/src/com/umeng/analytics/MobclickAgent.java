/*
 * Stand-in for the Umeng analytics SDK's event API (not served by any registry here): events
 * are only written to the log, nothing is sent anywhere.
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class MobclickAgent {

    public enum PageMode {
        AUTO, MANUAL, LEGACY_AUTO, LEGACY_MANUAL
    }

    private static PageMode pageMode = PageMode.AUTO;

    public static void setPageCollectionMode(PageMode mode) {
        pageMode = mode;
    }

    public static void onEventObject(Context context, String eventId, Map<String, Object> values) {
        // Only logs; real Umeng uploads events.
        Log.i("MobclickAgent", eventId + " " + values);
    }
}
