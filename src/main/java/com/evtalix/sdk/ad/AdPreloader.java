/*
 * Loads feed ads in batches of three and keeps them in a shared list for the game list's ad rows.
 * init creates the loader only once the ad SDK reports success, so until then startLoading does
 * nothing. The loading flag allows one request at a time and is cleared on both outcomes. A
 * failure goes to the host's callback as LOAD_FAILED; a success appends to ads.
 */
package com.evtalix.sdk.ad;

import android.text.TextUtils;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.Utils;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import java.util.ArrayList;
import java.util.List;

/** Keeps a few feed ads (AdConfig's feed id) loaded ahead for the game list's ad rows. */
public class AdPreloader implements TTAdNative.NativeExpressAdListener {
    private static final AdPreloader INSTANCE = new AdPreloader();

    public enum LoadError {NOT_FOUND, LOAD_FAILED}

    public List<TTNativeExpressAd> ads = new ArrayList<>();
    public String slotId;
    private TTAdNative adNative;
    private boolean loading;

    public static AdPreloader getInstance() {
        return INSTANCE;
    }

    /** Takes the feed id and, once the ad SDK is set up, its loader. */
    public void init() {
        slotId = AdConfig.getInstance().getFeedId();
        if (adNative == null && TTAdSdk.isInitSuccess()) {
            adNative = TTAdSdk.getAdManager().createAdNative(Utils.getApp());
        }
    }

    public void startLoading() {
        loadAds(slotId);
    }

    public void loadAds(String slotId) {
        // Skipped while a request is pending, before init has a loader, or with no feed id.
        if (loading || adNative == null || TextUtils.isEmpty(slotId)) {
            return;
        }
        loading = true;
        // Converts the screen width from pixels to dp, for example 1080 px at density 3 gives 360
        // dp; the height is passed as 0.
        float widthDp = ScreenUtils.getAppScreenWidth() / Utils.getApp().getResources().getDisplayMetrics().density;
        adNative.loadNativeExpressAd(new AdSlot.Builder().setCodeId(slotId).setAdCount(3)
                .setExpressViewAcceptedSize(widthDp, 0).build(), this);
    }

    @Override
    public void onError(int code, String message) {
        loading = false;
        if (AdConfig.getInstance().callback != null) {
            AdConfig.getInstance().callback.onAdError(LoadError.LOAD_FAILED);
        }
    }

    @Override
    public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
        loading = false;
        // New ads are appended; nothing in this class ever removes them.
        ads.addAll(list);
    }
}
