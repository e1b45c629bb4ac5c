/*
 * Runs a lucky-draw wheel screen that shows the rules, the number of draws left and a cached
 * express ad. On each resume it can query the draw state and then swaps in a fresh ad from the
 * AdManager cache. When the wheel finishes spinning, and a draw-related page is on top, it sends a
 * draw request. A successful response updates the count, reward and mode fields, and a failure
 * opens a tip dialog. The static helpers let the separate listener classes reach this activity's
 * instance methods.
 */
package com.midelin.gamebx.ui.activity;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.game.app.model.AdConfig;
import com.game.app.model.DrawResult;
import com.gamebox.app.HttpClient;
import com.gamebox.app.callback.DataCallback;
import com.gamebox.app.callback.RotateListener;
import com.gamebox.app.manager.AdManager;
import com.gamebox.app.manager.AdReporter;
import com.gamebox.app.manager.AppConfigManager;
import com.gamebox.app.manager.AppStateManager;
import com.gamebox.app.manager.DrawRequestCallback;
import com.gamebox.app.manager.LuckDrawManager;
import com.gamebox.app.ui.BaseActivity;
import com.gamebox.app.ui.listener.CoinDialogCallback;
import com.gamebox.app.ui.listener.DrawResultListener;
import com.gamebox.app.ui.listener.DrawRewardListener;
import com.gamebox.app.ui.listener.ExpressAdListener;
import com.gamebox.app.ui.listener.WheelClickListener;
import com.gamebox.app.util.ClassNameConstants;
import com.gamebox.app.util.ClickGuard;
import com.gamebox.app.util.ObjectUtil;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.gyf.immersionbar.ImmersionBar;
import com.lzmy.com.R;
import com.midelin.gamebx.view.WheelSurfView;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_luck_draw)
public class LuckDrawActivity extends BaseActivity {

    @ViewInject(R.id.backLl)
    public LinearLayout backLayout;

    @ViewInject(R.id.luckDrawRuleTv)
    public TextView ruleText;

    @ViewInject(R.id.restCountTv)
    public TextView restCountText;
    @ViewInject(R.id.luckDrawWheelView)
    public WheelSurfView wheelView;

    @ViewInject(R.id.adConFl)
    public RelativeLayout adContainer;

    public TTNativeExpressAd shownAd;

    /**
     * rewardId and rewardCode hold the values from the latest successful response with a non-null
     * result.
     */
    public int rewardId;
    public String rewardCode;
    /**
     * Stays -1 until a response reports draws left, then becomes 1 when drawMode is 1 and 2
     * otherwise; it is passed to the wheel spin.
     */
    public int drawType = -1;
    /**
     * The mode from the previous response picks the draw handler in the next one, because the
     * callback checks it before overwriting it.
     */
    public int drawMode = 1;
    /**
     * Empty until the first requestDraw stores its action name, and nothing here clears it, so
     * onResume issues the query only before any request has been made.
     */
    public String pendingTag = "";
    /**
     * Cleared when a request starts and set only once a response shows draws left.
     */
    public boolean drawing = false;
    /**
     * Read from the launching intent; when true, each draw response advances the stored luck-draw
     * task count.
     */
    public boolean newUser = false;
    public boolean retryPending = false;

    @Override
    public void readIntentExtras() {
        newUser = getIntent().getBooleanExtra("newUser", false);
        getIntent().getBooleanExtra("isFirstPlay", false);
    }

    @Override
    public void initStatusBar() {
        ImmersionBar.with(this).init();
    }

    @Override
    public void initView() {
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The click is dropped when ClickGuard rejects it, so the page closes only on an
                // accepted click.
                if (!ClickGuard.isValidClick()) {
                    return;
                }

                finish();
            }
        });

        ruleText.setText(R.string.luck_draw_rule);
        wheelView.setOnClickListener(new WheelClickListener(this));

        wheelView.setRotateListener(new RotateListener() {
            @Override
            public void onRotating(ValueAnimator animator) {
            }

            @Override
            public void onRotateEnd(int rotateDegrees, String fragmentId) {
                // The top activity may be a dialog or ad page opened over this one, so its class
                // name is checked by suffix.
                String activityName = ActivityUtils.getTopActivity().getLocalClassName();

                // Only draw when one of the draw-related pages is on top
                if (!activityName.endsWith(ClassNameConstants.DRAW_PAGE) && !activityName.endsWith
                        (ClassNameConstants.DRAW_DIALOG_PAGE) && !activityName.endsWith(ClassNameConstants.DRAW_AD_PAGE)) {
                    return;
                }

                LuckDrawActivity.requestDraw(LuckDrawActivity.this, LuckDrawManager.ACTION_DRAW);
            }
        });
    }

    public static void showTipDialog(LuckDrawActivity activity) {
        // Builds a two-button coin dialog with request code 1704; its result is handled by a
        // CoinDialogCallback bound to this activity.
        Intent intent = CoinDialogActivity.buildDoubleIntent(activity, activity.getString(R.string.str_tip_msg), activity.getString(R.string.str_cancel), false, activity.getString(R.string.str_tip_btn), true, 1704, new CoinDialogCallback
                (activity));
        activity.startActivity(intent);
    }

    // Static entry points used by the listener classes
    public static void checkNoChance(LuckDrawActivity activity) {
        activity.checkNoChance();
    }

    public static void openPageForResult(LuckDrawActivity activity, Class target, Bundle bundle, int requestCode) {
        activity.openActivityForResult(target, bundle, requestCode);
    }

    public static void requestDraw(LuckDrawActivity activity, String actionName) {
        activity.requestDraw(actionName);
    }

    public static void openRewardPageForResult(LuckDrawActivity activity, Class target, Bundle bundle, int requestCode) {
        activity.openActivityForResult(target, bundle, requestCode);
    }

    /**
     * Builds the callback first, then sends the params built for the action through HttpClient,
     * wrapping the callback in DrawRequestCallback.
     */
    public final void requestDraw(final String actionName) {
        pendingTag = actionName;
        drawing = false;

        LuckDrawManager manager = LuckDrawManager.getInstance();
        DataCallback callback = new DataCallback() {
            @Override
            public void onSuccess(Object data) {
                final DrawResult result = (DrawResult) data;

                // A null result gets the same tip dialog as a failure, and no field or text is
                // updated.
                if (result == null) {
                    LuckDrawActivity.showTipDialog(LuckDrawActivity.this);
                    return;
                }

                // Only the draw action hands the result to the manager; a query only refreshes the
                // count and fields below.
                if (actionName.equals(LuckDrawManager.ACTION_DRAW)) {
                    if (drawMode == 1) {
                        LuckDrawManager.getInstance().handleDraw(LuckDrawActivity.this, new DrawResultListener(LuckDrawActivity.this));
                    } else {
                        LuckDrawManager.getInstance().handleReward(LuckDrawActivity.this, result.getRewardCode(), new DrawRewardListener(LuckDrawActivity.this, result));
                    }
                }

                restCountText.setText(String.format(getResources().getString(R.string.str_last_count), result.getRestCount()));
                rewardId = result.getRewardId();
                rewardCode = result.getRewardCode();
                drawMode = result.getDrawMode();

                // With no draws left, the no-chance flow runs before drawing, drawType or the
                // first-spin flag are touched.
                if (result.getRestCount() <= 0) {
                    LuckDrawManager.getInstance().showNoChance(LuckDrawActivity.this);
                    return;
                }

                drawing = true;

                if (drawMode == 1) {
                    drawType = 1;
                } else {
                    drawType = 2;
                }

                // The preference defaults to true, so the very first response that shows draws
                // left spins the wheel at once and flips the flag, making this branch run a single
                // time per stored preferences.
                if (SPUtils.getInstance().getBoolean("firstLuckDraw", true)) {
                    SPUtils.getInstance().put("firstLuckDraw", false);

                    wheelView.startRotate(drawType);

                    drawing = false;
                }

                // For a new user's draw, the stored count is the task count plus one, capped at
                // the target: task count 2 with target 3 stores 3, and task count 3 stores 3 as
                // well.
                if (newUser && actionName.equals(LuckDrawManager.ACTION_DRAW)) {
                    int luckDrawCount = AppStateManager.getInstance().getLuckDrawTaskCount() + 1;
                    int maxCount = AppConfigManager.getInstance().getLuckDrawTaskTarget();

                    if (luckDrawCount > maxCount) {
                        luckDrawCount = maxCount;
                    }

                    SPUtils.getInstance().put("luckDrawCount", luckDrawCount);
                }
            }

            @Override
            public void onFailure(Object msg) {
                if (!ObjectUtils.isEmpty(msg)) {
                    ToastUtils.showShort(msg.toString());
                }

                LuckDrawActivity.showTipDialog(LuckDrawActivity.this);
            }
        };
        RequestParams params = manager.buildDrawParams(actionName);
        // The request goes with a JSON body; if that fails, the form params are sent
        try {
            // params is replaced only if toJsonParams returns without throwing.
            params = ObjectUtil.toJsonParams(params.getUri(), params.toJSONString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        HttpClient.getInstance().request(params, new DrawRequestCallback(manager, this, actionName, callback));
    }

    public final void loadExpressAd() {
        // With no ad config loaded, the ad defaults to being shown.
        boolean isShowDraw = true;
        AdConfig adConfig = AppConfigManager.getInstance().adConfig;
        if (adConfig != null) {
            isShowDraw = adConfig.isShowDrawAd();
        }

        if (!isShowDraw) {
            adContainer.setVisibility(View.GONE);
            return;
        }
        AdManager adManager = AdManager.getInstance();
        TTNativeExpressAd ad;
        // An empty cache triggers a load but leaves nothing to show on this resume.
        if (adManager.expressAds.size() < 1) {
            adManager.loadExpressAds();
            ad = null;
        } else {
            // The first cached ad is taken out of the list, so it is not shown twice; with two
            // cached, one remains and the refill below starts.
            ad = adManager.expressAds.get(0);
            adManager.expressAds.remove(0);
            // Refill the cache when it runs low
            if (adManager.expressAds.size() < 2) {
                adManager.loadExpressAds();
            }
        }
        // The ad taken on an earlier resume is released before the new one replaces it.
        if (shownAd != null) {
            shownAd.destroy();
        }
        shownAd = ad;

        // When no ad is available, the container is hidden and the miss is reported with the same
        // code 1705 used for the listeners.
        if (shownAd == null) {
            adContainer.setVisibility(View.GONE);
            AdReporter.getInstance().report(this, 1705);
            return;
        }

        adContainer.setVisibility(View.VISIBLE);

        // A separate ExpressAdListener with the container is attached for interaction and dislike
        // events, and for download events only on download-type ads.
        shownAd.setExpressInteractionListener(new ExpressAdListener(this, 1705, adContainer));

        shownAd.setDislikeCallback(this, new ExpressAdListener(this, 1705, adContainer));
        if (shownAd.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
            shownAd.setDownloadListener(new ExpressAdListener(this, 1705, adContainer));
        }

        // The ad is rendered only after all of its listeners are set.
        shownAd.render();
    }


    @Override
    public void onResume() {
        super.onResume();

        if (ObjectUtils.isEmpty(pendingTag)) {
            // Refreshes the remaining count and reward fields before any draw action has been
            // sent.
            requestDraw(LuckDrawManager.ACTION_QUERY);
        }

        loadExpressAd();
    }

    @Override
    public void onDestroy() {
        // Releases the ad still held, since loadExpressAd frees only the one it replaces.
        if (shownAd != null) {
            shownAd.destroy();
        }
        super.onDestroy();
    }

    public final void checkNoChance() {
        try {
            // No draws left is detected by matching the displayed text against the zero-count
            // string resource, so this depends on the formatted count text equalling that resource
            // exactly.
            if (restCountText.getText().toString().equals(getResources().getString(R.string.str_last_number_zore))) {
                LuckDrawManager.getInstance().showNoChance(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only results for request code 0 lead to the no-chance check; every other code is ignored
        // here.
        if (requestCode != 0) {
            return;
        }

        checkNoChance();
    }
}
