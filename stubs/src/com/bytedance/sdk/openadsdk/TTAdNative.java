/*
 * Stand-in for the Pangle ad SDK's ad loader (see TTAdSdk). A request with a code id loads at
 * once on the main thread; a request without one fails as the SDK fails it.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class TTAdNative {
    static final int ERROR_NO_CODE_ID = 40006;

    public interface SplashAdListener {
        void onError(int code, String message);

        void onTimeout();

        void onSplashAdLoad(TTSplashAd ad);
    }

    public interface NativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String message);

        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);

        void onFullScreenVideoCached();
    }

    private final Context context;

    TTAdNative(Context context) {
        this.context = context;
    }

    private static boolean missing(AdSlot slot) {
        return slot == null || TextUtils.isEmpty(slot.getCodeId());
    }

    /**
     * The timeout is ignored and onTimeout is never called; the SDK calls onTimeout when loading
     * takes longer than the timeout in milliseconds.
     */
    public void loadSplashAd(final AdSlot slot, final SplashAdListener listener, int timeout) {
        AdViews.MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (missing(slot)) {
                    listener.onError(ERROR_NO_CODE_ID, "code id is empty");
                } else {
                    listener.onSplashAdLoad(new TTSplashAd(context));
                }
            }
        });
    }

    public void loadNativeExpressAd(final AdSlot slot, final NativeExpressAdListener listener) {
        AdViews.MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (missing(slot)) {
                    listener.onError(ERROR_NO_CODE_ID, "code id is empty");
                    return;
                }
                List<TTNativeExpressAd> ads = new ArrayList<>();
                // Always gives exactly getAdCount ads; the SDK may return fewer than asked.
                for (int i = 0; i < slot.getAdCount(); i++) {
                    ads.add(new TTNativeExpressAd(context, slot));
                }
                listener.onNativeExpressAdLoad(ads);
            }
        });
    }

    public void loadBannerExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadNativeExpressAd(slot, listener);
    }

    public void loadInteractionExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadNativeExpressAd(slot, listener);
    }

    public void loadRewardVideoAd(final AdSlot slot, final RewardVideoAdListener listener) {
        AdViews.MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (missing(slot)) {
                    listener.onError(ERROR_NO_CODE_ID, "code id is empty");
                    return;
                }
                listener.onRewardVideoAdLoad(new TTRewardVideoAd(slot));
                listener.onRewardVideoCached();
            }
        });
    }

    public void loadFullScreenVideoAd(final AdSlot slot, final FullScreenVideoAdListener listener) {
        AdViews.MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (missing(slot)) {
                    listener.onError(ERROR_NO_CODE_ID, "code id is empty");
                    return;
                }
                listener.onFullScreenVideoAdLoad(new TTFullScreenVideoAd());
                listener.onFullScreenVideoCached();
            }
        });
    }
}
