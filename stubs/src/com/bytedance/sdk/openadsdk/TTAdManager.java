/* Stand-in for the Pangle ad SDK's manager (see TTAdSdk). */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {
    private final TTAdConfig config;

    TTAdManager(TTAdConfig config) {
        this.config = config;
    }

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative(context);
    }

    /** The stand-in needs no permission, so it asks for none. */
    public void requestPermissionIfNecessary(Context context) {
    }

    /**
     * A fixed string here, not a version.
     */
    public String getSDKVersion() {
        return "stand-in";
    }

    public TTAdConfig getConfig() {
        return config;
    }
}
