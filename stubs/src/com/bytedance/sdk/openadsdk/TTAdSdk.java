/*
 * Stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk, not served by any registry here):
 * only the members this program calls. Ads load as plain views, without a network, and the
 * listeners are called on the main thread as the SDK calls them.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public final class TTAdSdk {
    private static TTAdManager manager;

    public static TTAdManager init(Context context, TTAdConfig config) {
        // Always succeeds here; the context is unused.
        manager = new TTAdManager(config);
        return manager;
    }

    public static TTAdManager getAdManager() {
        return manager;
    }

    public static boolean isInitSuccess() {
        return manager != null;
    }
}
