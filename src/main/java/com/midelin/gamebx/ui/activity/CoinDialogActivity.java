/*
 * Shows a coin reward dialog with an optional double button, a next button, an optional extend
 * row, up to two native ads and an optional countdown. A caller builds an Intent with one of the
 * static builders, which also store the result listeners in static fields shared by every
 * instance. The activity reads the extras in initData and sets up the primary ad in initView. Each
 * way out ends in finish(): next reports onResult(false), double and a finished countdown report
 * onResult(true), and the extend row calls onExtend. The countdown runs at most once and is
 * started from onResume or through triggerCountdown.
 */
package com.midelin.gamebx.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.gamebox.app.callback.OnDialogResultListener;
import com.gamebox.app.callback.OnExtendListener;
import com.gamebox.app.manager.AdManager;
import com.gamebox.app.manager.AdReporter;
import com.gamebox.app.manager.AppStateManager;
import com.gamebox.app.ui.BaseDialogActivity;
import com.gamebox.app.ui.dialog.BackupAdDownloadListener;
import com.gamebox.app.ui.dialog.BackupAdInteractionListener;
import com.gamebox.app.ui.dialog.PrimaryAdDislikeCallback;
import com.gamebox.app.ui.dialog.PrimaryAdDownloadListener;
import com.gamebox.app.ui.dialog.PrimaryAdInteractionListener;
import com.gamebox.app.util.ClassNameConstants;
import com.gamebox.app.util.ClickGuard;
import com.gamebox.app.util.TapUtils;
import com.lihang.ShadowLayout;
import com.lzmy.com.R;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 金币弹框页
 */
@ContentView(R.layout.activity_coin_dialog)
public class CoinDialogActivity extends BaseDialogActivity {
    /**
     * The extra keys come from ClassNameConstants, while "extendContent", "time" and
     * "is_hide_next" are used below as literal keys.
     */
    public static final String EXTRA_TITLE = ClassNameConstants.KEY_DIALOG_TITLE;
    public static final String EXTRA_NEXT_TEXT = ClassNameConstants.KEY_NEXT_TEXT;
    public static final String EXTRA_DOUBLE_ENABLED = ClassNameConstants.KEY_DOUBLE_ENABLED;
    public static final String EXTRA_SHOW_TIP = ClassNameConstants.KEY_SHOW_TIP;
    public static final String EXTRA_BUTTON_TEXT = ClassNameConstants.KEY_BUTTON_TEXT;
    public static final String EXTRA_SHOW_AD = ClassNameConstants.KEY_SHOW_AD;
    public static final String EXTRA_AD_TYPE = ClassNameConstants.KEY_AD_TYPE;

    /**
     * These are static, so they are shared across instances and outlive any one dialog. Each
     * builder overwrites callback, and only buildExtendIntent assigns extendCallback.
     */
    public static OnExtendListener extendCallback;
    public static OnDialogResultListener callback;

    @ViewInject(R.id.extendLl)
    public LinearLayout extendLayout;
    @ViewInject(R.id.extendTv)
    public TextView extendText;
    @ViewInject(R.id.tv_coin_info)
    public TextView coinInfoText;
    @ViewInject(R.id.adConFl)
    public RelativeLayout adContainer;
    @ViewInject(R.id.adBtnCv)
    public ShadowLayout adButtonLayout;
    @ViewInject(R.id.coinCountTv)
    public TextView coinCountText;
    @ViewInject(R.id.nextTv)
    public TextView nextTextView;
    @ViewInject(R.id.nextLl)
    public View nextLayout;
    @ViewInject(R.id.doubleTv)
    public TextView doubleText;
    @ViewInject(R.id.doubleTipTv)
    public TextView doubleTipText;
    @ViewInject(R.id.doubleCv)
    public ShadowLayout doubleLayout;
    @ViewInject(R.id.tv_app_tip)
    public TextView appTipText;
    @ViewInject(R.id.errTopView)
    public View errorTopView;

    public boolean showAd = true;
    /**
     * These defaults match the fallbacks used when the extras are read in initData. adType is what
     * gets reported when no primary ad is available.
     */
    public int adType = 1102;

    // 原生广告
    public TTNativeExpressAd primaryAd, backupAd;
    // 倒数计时器
    public CountDownTimer countDownTimer;
    /**
     * Set by startCountdown so the timer starts at most once, even if onResume runs again.
     */
    public boolean timerStarted = false;
    public boolean adShown = false;
    // 为true时在onResume中启动倒计时
    public boolean startTimerOnResume = false;

    /**
     * 格式：含扩展内容、双倍按钮及下一步
     */
    public static Intent buildExtendIntent(Context context, String title, String extendContent,
                                           String nextText,
                                           boolean showDouble, boolean showAd, int adType,
                                           OnDialogResultListener callback,
                                           OnExtendListener listener) {
        // This is the only builder that sets both listeners. The double button follows showDouble
        // and always carries the tip and the "double now" text.
        Intent intent = new Intent();
        intent.setClass(context, CoinDialogActivity.class);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra("extendContent", extendContent);
        intent.putExtra(EXTRA_NEXT_TEXT, nextText);
        // 双倍按钮是否可用
        intent.putExtra(EXTRA_DOUBLE_ENABLED, showDouble);
        // 是否显示按钮下方的tip
        intent.putExtra(EXTRA_SHOW_TIP, true);
        // 双倍按钮文字
        intent.putExtra(EXTRA_BUTTON_TEXT, context.getResources().getString(R.string.str_double_now));
        // 是否显示广告
        intent.putExtra(EXTRA_SHOW_AD, showAd);
        // 广告id
        intent.putExtra(EXTRA_AD_TYPE, adType);
        CoinDialogActivity.callback = callback;
        extendCallback = listener;
        return intent;
    }

    /**
     * 格式：自定义双倍按钮文字，可选提示
     */
    public static Intent buildDoubleIntent(Context context, String title, String nextText, boolean showTip,
                                           String buttonText,
                                           boolean showAd, int adType,
                                           OnDialogResultListener callback) {
        // Passes an empty extendContent, which keeps the extend row hidden, and always enables the
        // double button.
        Intent intent = new Intent();
        intent.setClass(context, CoinDialogActivity.class);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra("extendContent", "");
        // 下方“下一步”按钮文本
        intent.putExtra(EXTRA_NEXT_TEXT, nextText);
        intent.putExtra(EXTRA_DOUBLE_ENABLED, true);
        // 是否显示按钮下方的tip
        intent.putExtra(EXTRA_SHOW_TIP, showTip);
        // 双倍按钮文字
        intent.putExtra(EXTRA_BUTTON_TEXT, buttonText);
        // 是否显示广告
        intent.putExtra(EXTRA_SHOW_AD, showAd);
        // 广告id
        intent.putExtra(EXTRA_AD_TYPE, adType);
        CoinDialogActivity.callback = callback;
        return intent;
    }

    /**
     * 格式：含提示、含双倍、含下一步
     */
    public static Intent buildDoubleNowIntent(Context context, String title, String nextText,
                                              boolean showDouble,
                                              boolean showAd, int adType,
                                              OnDialogResultListener callback) {
        // No extendContent extra is put, so initData reads null and StringUtils.isEmpty hides the
        // extend row.
        Intent intent = new Intent();
        intent.setClass(context, CoinDialogActivity.class);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_NEXT_TEXT, nextText);
        // 双倍按钮是否可用
        intent.putExtra(EXTRA_DOUBLE_ENABLED, showDouble);
        // 是否显示按钮下方的tip
        intent.putExtra(EXTRA_SHOW_TIP, true);
        // 双倍按钮文字
        intent.putExtra(EXTRA_BUTTON_TEXT, context.getResources().getString(R.string.str_double_now));
        // 是否显示广告
        intent.putExtra(EXTRA_SHOW_AD, showAd);
        // 广告id
        intent.putExtra(EXTRA_AD_TYPE, adType);
        CoinDialogActivity.callback = callback;
        return intent;
    }

    /**
     * 格式：自定义双倍按钮文字，无提示
     */
    public static Intent buildTipIntent(Context context, String title, String nextText, String buttonText,
                                        boolean showAd, int adType,
                                        OnDialogResultListener callback) {
        // Like buildDoubleIntent, but with the tip forced off and no extendContent extra.
        Intent intent = new Intent();
        intent.setClass(context, CoinDialogActivity.class);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_NEXT_TEXT, nextText);
        intent.putExtra(EXTRA_DOUBLE_ENABLED, true);
        // 是否显示按钮下方的tip
        intent.putExtra(EXTRA_SHOW_TIP, false);
        // 双倍按钮文字
        intent.putExtra(EXTRA_BUTTON_TEXT, buttonText);
        // 是否显示广告
        intent.putExtra(EXTRA_SHOW_AD, showAd);
        // 广告id
        intent.putExtra(EXTRA_AD_TYPE, adType);
        CoinDialogActivity.callback = callback;
        return intent;
    }

    /**
     * 格式：倒计时结束自动回调，隐藏下一步按钮
     */
    public static Intent buildTimedIntent(Context context, String title, String buttonText,
                                          int showTime,
                                          boolean showAd, int adType,
                                          OnDialogResultListener callback) {
        // Hides the next button and passes showTime as the countdown length. Once the countdown is
        // started, the dialog closes itself with onResult(true) after showTime seconds unless a
        // button closes it first. A showTime of 0 creates no timer.
        Intent intent = new Intent();
        intent.setClass(context, CoinDialogActivity.class);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra("extendContent", "");
        // 下方“下一步”按钮文本
        intent.putExtra(EXTRA_NEXT_TEXT, "");
        intent.putExtra(EXTRA_DOUBLE_ENABLED, true);
        // 是否显示按钮下方的tip
        intent.putExtra(EXTRA_SHOW_TIP, false);
        // 双倍按钮文字
        intent.putExtra(EXTRA_BUTTON_TEXT, buttonText);
        // 是否显示广告
        intent.putExtra(EXTRA_SHOW_AD, showAd);
        // 广告id
        intent.putExtra(EXTRA_AD_TYPE, adType);
        // 倒计时秒数
        intent.putExtra("time", showTime);
        // 隐藏下一步按钮
        intent.putExtra("is_hide_next", true);
        CoinDialogActivity.callback = callback;
        return intent;
    }

    /**
     * These static entry points forward to the instance. The countdown one does nothing when no
     * timer exists or when it is already running.
     */
    public static void triggerCountdown(CoinDialogActivity activity) {
        activity.startCountdown();
    }

    public static void handleInstalled(CoinDialogActivity activity, String fileName, String appName) {
        activity.showOpenTip(appName);
    }

    public static void handleDownloadFinished(CoinDialogActivity activity, String fileName, String appName) {
        activity.showInstallTip(appName);
    }

    @Override
    public void initData() {
        // Any earlier backup ad is destroyed before it is replaced, so a repeated initData does
        // not drop a live ad without destroying it.
        if (backupAd != null) {
            backupAd.destroy();
            backupAd = null;
        }
        backupAd = AdManager.getInstance().getBackupNativeAd();
        // With no backup ad, code 1010 is reported and the countdown starts in onResume, once the
        // timer below exists.
        if (backupAd == null) {
            startTimerOnResume = true;
            AdReporter.getInstance().report(this, 1010);
        } else {
            // The backup ad's interaction and download events go to listener objects that receive
            // this activity.
            backupAd.setExpressInteractionListener(new BackupAdInteractionListener(this));
            // 开始渲染
            backupAd.render();
            // The download listener is attached only to download-type ads.
            if (backupAd.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
                backupAd.setDownloadListener(new BackupAdDownloadListener(this));
            }
        }
        // The coin count fills %d and the amount fills %s, so a count of 1200 and an amount of
        // "0.12" give 当前金币:1200≈0.12元.
        coinInfoText.setText(String.format("当前金币:%d≈%s元", AppStateManager.getInstance().getCoinCount(),
                AppStateManager.getInstance().getCoinAmount()));
        // 获取是否显示广告
        showAd = getIntent().getBooleanExtra(EXTRA_SHOW_AD, true);
        // 广告id
        adType = getIntent().getIntExtra(EXTRA_AD_TYPE, 1102);
        // 双倍按钮是否可用
        boolean showDouble = getIntent().getBooleanExtra(EXTRA_DOUBLE_ENABLED, true);
        // 是否显示按钮下方的提示
        boolean showTip = getIntent().getBooleanExtra(EXTRA_SHOW_TIP, true);
        // With ads off, the tip and double button are hidden unless adType is 19. For example,
        // showAd=false with the default 1102 hides both, and errorTopView becomes visible instead.
        if (!showAd && adType != 19) {
            showTip = false;
            showDouble = false;
        }
        // 双倍按钮文字
        final String buttonStr = getIntent().getStringExtra(EXTRA_BUTTON_TEXT);
        doubleText.setText(buttonStr);
        doubleTipText.setVisibility(showTip ? View.VISIBLE : View.GONE);
        // errorTopView is visible exactly when the double button is hidden.
        errorTopView.setVisibility(showDouble ? View.GONE : View.VISIBLE);
        doubleLayout.setVisibility(showDouble ? View.VISIBLE : View.GONE);
        // 获取各种参数
        String title = getIntent().getStringExtra(EXTRA_TITLE);
        String extendContent = getIntent().getStringExtra("extendContent");
        String nextText = getIntent().getStringExtra(EXTRA_NEXT_TEXT);
        coinCountText.setText(title);
        // 下一步按钮是否显示,若字段为true则隐藏
        nextLayout.setVisibility(getIntent().getBooleanExtra("is_hide_next", false) ? View.GONE : View.VISIBLE);
        nextTextView.setText(nextText);
        extendText.setText(extendContent);
        // A missing or empty extendContent hides the extend row, because StringUtils.isEmpty
        // treats null as empty.
        extendLayout.setVisibility(StringUtils.isEmpty(extendContent) ? View.GONE : View.VISIBLE);
        // time>0时创建倒计时
        final int time = getIntent().getIntExtra("time", 0);
        if (time > 0) {
            // 每秒回调一次
            countDownTimer = new CountDownTimer(time * 1000, 1000) {
                @Override
                @SuppressLint("DefaultLocale")
                public void onTick(long millisUntilFinished) {
                    // Ticks and the finish callback are skipped once the activity is finishing, so
                    // a dialog already closed by a button does not report a second result.
                    if (isFinishing()) {
                        return;
                    }
                    // millisUntilFinished / 1000 truncates, so 4999 ms remaining shows as "(4s)".
                    doubleText.setText(String.format("%s(%ds)", buttonStr, millisUntilFinished / 1000));
                }

                @Override
                public void onFinish() {
                    if (isFinishing()) {
                        return;
                    }
                    // Reaching the end of the countdown counts as a positive result, the same as
                    // pressing the double button.
                    if (callback != null) {
                        callback.onResult(true);
                    }
                    finish();
                }
            };
        }
    }

    @Event(R.id.nextLl)
    private void onNextClick(View v) {
        if (!ClickGuard.isValidClick()) {
            return;
        }
        // The next button reports false, and with no callback set it only closes the dialog.
        if (callback != null) {
            callback.onResult(false);
        }
        finish();
    }

    @Event(R.id.extendLl)
    private void onExtendClick(View v) {
        if (!ClickGuard.isValidClick()) {
            return;
        }
        // The extend row calls only onExtend and never calls callback.onResult.
        if (extendCallback != null) {
            extendCallback.onExtend();
        }
        finish();
    }

    @Event(R.id.doubleCv)
    private void onDoubleClick(View v) {
        if (!ClickGuard.isValidClick()) {
            return;
        }
        // This extra check stops a double-button press from reporting true after the dialog has
        // already begun closing, for example after the countdown finished.
        if (isFinishing()) {
            return;
        }
        if (callback != null) {
            callback.onResult(true);
        }
        finish();
    }

    @Event(R.id.adConFl)
    private void onAdClick(View v) {
        if (!ClickGuard.isValidClick()) {
            return;
        }
        // The container's width and height are converted from pixels to dp and passed to
        // TapUtils.tap together with the container.
        TapUtils.tap(adContainer, SizeUtils.px2dp(adContainer.getWidth()),
                SizeUtils.px2dp(adContainer.getHeight()));
    }

    @Override
    public void initView() {
        // With ads off, both the ad button and the ad container are hidden and no primary ad is
        // taken from AdManager.
        if (!showAd) {
            adButtonLayout.setVisibility(View.GONE);
            adContainer.setVisibility(View.GONE);
            return;
        }
        // 广告
        primaryAd = AdManager.getInstance().getNativeAd();
        if (primaryAd == null) {
            // A missing primary ad is reported under the requested adType, and the ad views are
            // hidden.
            AdReporter.getInstance().report(CoinDialogActivity.this, adType);
            adButtonLayout.setVisibility(View.GONE);
            adContainer.setVisibility(View.GONE);
            return;
        }
        adContainer.setVisibility(View.VISIBLE);
        // 设置广告回调
        primaryAd.setExpressInteractionListener(new PrimaryAdInteractionListener(this));
        primaryAd.setDislikeCallback(CoinDialogActivity.this, new PrimaryAdDislikeCallback(this));
        // As with the backup ad, the download listener is attached only to download-type ads.
        if (primaryAd.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
            primaryAd.setDownloadListener(new PrimaryAdDownloadListener(this));
        }
        // 开始渲染
        primaryAd.render();
    }

    /**
     * 显示是否打开应用的提示
     */
    public final void showOpenTip(String appName) {
        // Stores a true "is_app_installed" flag in the default SPUtils store before showing the
        // toast.
        SPUtils.getInstance().put("is_app_installed", true);
        ToastUtils.showShort(String.format("打开\"%s\"试玩3分钟解锁VIP超级辅助！", appName));
    }

    /**
     * 显示是否安装应用的提示
     */
    public final void showInstallTip(String appName) {
        ToastUtils.showShort(String.format("安装\"%s\"试玩3分钟解锁超级辅助！", appName));
    }

    @Override
    public void onDestroy() {
        // Both ads are destroyed and the countdown cancelled before super.onDestroy(). The fields
        // keep their references.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (primaryAd != null) {
            primaryAd.destroy();
        }
        if (backupAd != null) {
            backupAd.destroy();
        }
        super.onDestroy();
    }

    /**
     * 重新获得焦点时按标志启动计时
     */
    @Override
    public void onResume() {
        super.onResume();
        // Only the no-backup-ad path in initData sets this flag, and startCountdown ignores the
        // call when no timer exists or it has already started.
        if (startTimerOnResume) {
            startCountdown();
        }
    }

    public final void startCountdown() {
        // The timer is null when the "time" extra was 0 or missing.
        if (countDownTimer != null && !timerStarted) {
            countDownTimer.start();
            timerStarted = true;
        }
    }
}
