/*
 * Ads are fetched through the SDK before they are needed and handed out on demand. Express ads sit
 * in lists in pools, one list per code id. take pops the oldest ad and starts a refill load when
 * fewer than two remain, and each load callback appends to that same list. Reward and full-screen
 * videos each have a single slot that a take empties and refills. showFeed renders a pooled feed
 * ad into a caller's layout, and feedAd tracks the ad currently shown so that close can destroy
 * it.
 */
package com.gamebox.app.manager;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.Utils;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads the ads ahead of use and hands them out: express ads from pools per code id (a pool is
 * refilled when it runs low), one reward video and one full-screen video at a time.
 */
public class AdManager {
    public static final String EXPRESS_ID = "YOUR_EXPRESS_CODE_ID";
    public static final String BANNER_ID = "YOUR_BANNER_CODE_ID";
    public static final String INTERACTION_ID = "YOUR_INTERACTION_CODE_ID";
    public static final String FEED_ID = "YOUR_FEED_CODE_ID";
    public static final String DRAW_ID = "YOUR_DRAW_CODE_ID";
    public static final String NATIVE_ID = "YOUR_NATIVE_CODE_ID";
    public static final String DIALOG_ID = "YOUR_DIALOG_CODE_ID";
    public static final String REWARD_VIDEO_ID = "YOUR_REWARD_VIDEO_CODE_ID";
    public static final String FULL_SCREEN_VIDEO_ID = "YOUR_FULL_SCREEN_VIDEO_CODE_ID";

    private static final AdManager INSTANCE = new AdManager();

    /**
     * Lists are created lazily by pool() and never removed, so each code id keeps one list
     * instance for the life of the singleton.
     */
    private final Map<String, List<TTNativeExpressAd>> pools = new HashMap<>();
    /**
     * Must stay below pools: field initializers run in order, and pool() would hit a null map if
     * this came first. It is the same list that getExpressAd drains and loadExpressAds fills.
     */
    public final List<TTNativeExpressAd> expressAds = pool(EXPRESS_ID);
    private TTRewardVideoAd rewardVideoAd;
    private TTFullScreenVideoAd videoAd;
    private TTNativeExpressAd feedAd;

    public static AdManager getInstance() {
        return INSTANCE;
    }

    private List<TTNativeExpressAd> pool(String codeId) {
        List<TTNativeExpressAd> pool = pools.get(codeId);
        if (pool == null) {
            pool = new ArrayList<>();
            pools.put(codeId, pool);
        }
        return pool;
    }

    private static TTAdNative loader() {
        return TTAdSdk.getAdManager().createAdNative(Utils.getApp());
    }

    /**
     * The accepted width is the screen width converted from px to dp, and height is passed as 0.
     * count is how many ads one request asks for.
     */
    private static AdSlot slot(String codeId, int count) {
        return new AdSlot.Builder().setCodeId(codeId).setAdCount(count)
                .setExpressViewAcceptedSize(SizeUtils.px2dp(ScreenUtils.getScreenWidth()), 0)
                .setSupportDeepLink(true).build();
    }

    /**
     * Load errors are dropped and the pool stays as it was, so the next take with fewer than two
     * left asks again.
     */
    private void load(final String codeId, int count) {
        loader().loadNativeExpressAd(slot(codeId, count), new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // New ads go to the end and take removes from index 0, so the oldest loaded ad is
                // handed out first.
                pool(codeId).addAll(ads);
            }
        });
    }

    /**
     * Returns null when the pool is empty but still starts a load. Example: 2 pooled, take removes
     * one, 1 < 2, so a load of count more begins. Each take while the pool is low starts another
     * load, even if one is still pending.
     */
    private TTNativeExpressAd take(String codeId, int count) {
        List<TTNativeExpressAd> pool = pool(codeId);
        TTNativeExpressAd ad = pool.isEmpty() ? null : pool.remove(0);
        if (pool.size() < 2) {
            load(codeId, count);
        }
        return ad;
    }

    public void loadExpressAds() {
        load(EXPRESS_ID, 3);
    }

    public void preloadExpressAd() {
        loadExpressAds();
    }

    public void preloadBannerAd() {
        load(BANNER_ID, 1);
    }

    public void preloadInteractionAd() {
        load(INTERACTION_ID, 1);
    }

    public void preloadFeedAd() {
        load(FEED_ID, 2);
    }

    public void preloadDrawAd() {
        load(DRAW_ID, 1);
    }

    public void preloadNativeAd() {
        load(NATIVE_ID, 3);
    }

    public void preloadDialogAd() {
        load(DIALOG_ID, 1);
    }

    public void preloadRewardVideoAd() {
        loader().loadRewardVideoAd(new AdSlot.Builder().setCodeId(REWARD_VIDEO_ID).setRewardName("金币")
                .setRewardAmount(1).build(), new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                rewardVideoAd = ad;
            }

            @Override
            public void onRewardVideoCached() {
            }
        });
    }

    public void preloadFullScreenVideoAd() {
        loader().loadFullScreenVideoAd(new AdSlot.Builder().setCodeId(FULL_SCREEN_VIDEO_ID).build(),
                new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                videoAd = ad;
            }

            @Override
            public void onFullScreenVideoCached() {
            }
        });
    }

    public boolean isRewardVideoReady() {
        return rewardVideoAd != null;
    }

    /** Hands out the loaded reward video (or null) and loads the next one. */
    public TTRewardVideoAd takeRewardVideoAd() {
        // The slot is cleared before preloading, so an ad delivered by the new load is not wiped
        // out by this method.
        TTRewardVideoAd ad = rewardVideoAd;
        rewardVideoAd = null;
        preloadRewardVideoAd();
        return ad;
    }

    /**
     * Peeks at the slot without emptying it or starting a load, unlike takeVideoAd.
     */
    public TTFullScreenVideoAd getVideoAd() {
        return videoAd;
    }

    /** Hands out the loaded full-screen video (or null) and loads the next one. */
    public TTFullScreenVideoAd takeVideoAd() {
        TTFullScreenVideoAd ad = videoAd;
        videoAd = null;
        preloadFullScreenVideoAd();
        return ad;
    }

    public TTNativeExpressAd getExpressAd() {
        return take(EXPRESS_ID, 3);
    }

    public TTNativeExpressAd getNativeAd() {
        return take(NATIVE_ID, 3);
    }

    public TTNativeExpressAd getBackupNativeAd() {
        return take(NATIVE_ID, 3);
    }

    /** Shows a feed ad in frame and its container over the screen once it has rendered. */
    public void showFeed(Activity activity, final RelativeLayout container, final RelativeLayout frame) {
        // Uses the feed pool, so this can also trigger a refill of 2.
        final TTNativeExpressAd ad = take(FEED_ID, 2);
        if (ad == null) {
            // Scene 1004 goes to analytics as a "no_ad" event.
            AdReporter.getInstance().report(activity, 1004);
            return;
        }
        // Hides the container and destroys the previously shown feed ad before the new one takes
        // its place.
        close(container);
        feedAd = ad;
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
            }

            @Override
            public void onAdShow(View view, int type) {
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                close(container);
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                // Only the ad still current is shown. If showFeed ran again or close was called
                // before rendering finished, this view is skipped.
                if (feedAd == ad) {
                    frame.removeAllViews();
                    frame.addView(view);
                    container.setVisibility(View.VISIBLE);
                }
            }
        });
        // Rendering finishes later, through onRenderSuccess or onRenderFail above.
        ad.render();
    }

    /**
     * Calling this with no feed ad shown only hides the container.
     */
    public void close(RelativeLayout container) {
        container.setVisibility(View.GONE);
        if (feedAd != null) {
            feedAd.destroy();
            feedAd = null;
        }
    }
}
