/*
 * Drives app start. initView requests the remote config and, one second later, loadSplashAd
 * decides from that config, or from a stored channel if the config is still missing, whether to
 * show a splash ad. Disabled ads, a load error, a timeout, a null ad, a skip, a time-over and a
 * synchronous exception each lead to checkUpdate, which the navigated flag lets run only once.
 * checkUpdate asks AppConfigManager for update info. It then either posts message 0, which
 * handleMessage turns into opening MainActivity, or shows an update dialog whose update button
 * downloads the new package and launches its installer. Ad preloading through initAppModules runs
 * before the update check on each of these paths except the exception handler. initData sends
 * device info to analytics once.
 */
package com.midelin.gamebx.ui.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.format.Formatter;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import androidx.appcompat.app.AlertDialog;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.Utils;
import com.game.app.model.AdConfig;
import com.game.app.model.UpdateInfo;
import com.gamebox.app.callback.DataCallback;
import com.gamebox.app.manager.AdManager;
import com.gamebox.app.manager.AdReporter;
import com.gamebox.app.manager.AppConfigManager;
import com.gamebox.app.ui.BaseActivity;
import com.gamebox.app.util.ClassNameConstants;
import com.gamebox.app.util.ClickGuard;
import com.gamebox.app.util.Constants;
import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.lzmy.com.R;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 应用启动页
 */
@ContentView(R.layout.activity_splash)
public class SplashActivity extends BaseActivity {
    /**
     * The splash ad's view is placed inside this container.
     */
    @ViewInject(R.id.splash_container)
    public ViewGroup splashContainer;

    public TTAdNative adNative;
    /**
     * Created in startDownload and dismissed in the download's onFinished.
     */
    public ProgressDialog downloadDialog;

    /**
     * Set by the first checkUpdate call, after which later calls return at once. Without it, an ad
     * reporting both a skip and a time-over could start two update checks and two navigations.
     */
    public boolean navigated = false;

    @Override
    public void initView() {
        // The config request starts first, and the ad waits 1000 ms before loading. If the config
        // has still not arrived by then, loadSplashAd falls back on the stored channel.
        AppConfigManager.getInstance().requestConfig(0, null);
        x.task().postDelayed(new Runnable() {
            @Override
            public void run() {
                startSplashAd(SplashActivity.this);
            }
        }, 1000);
    }

    @Override
    public void initStatusBar() {
        ImmersionBar immersionBar = ImmersionBar.with(this);
        // Full screen with the bars hidden, so the splash covers the whole display.
        immersionBar.fullScreen(true);
        immersionBar.hideBar(BarHide.FLAG_HIDE_BAR);
        immersionBar.init();
    }

    @Override
    public void initData() {
        // 上传系统信息
        if (SPUtils.getInstance().getBoolean("upload_info", true)) {
            SPUtils.getInstance().put("upload_info", false);
            // A WebView is created here only to read the default user agent, which is also stored
            // under KEY_USER_AGENT.
            WebView webView = new WebView(SplashActivity.this);
            String ua = webView.getSettings().getUserAgentString();
            SPUtils.getInstance().put(ClassNameConstants.KEY_USER_AGENT, ua);
            TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            int simState = tm.getSimState();
            // Only the unknown and absent SIM states count as no SIM. Every other state, including
            // locked or not-ready states, counts as having one.
            boolean isSimCardReady = (simState != TelephonyManager.SIM_STATE_UNKNOWN &&
                    simState != TelephonyManager.SIM_STATE_ABSENT);
            Map<String, Object> values = new HashMap<>();
            values.put("UserAgent", ua);
            values.put("HasSimCard", String.valueOf(isSimCardReady));
            MobclickAgent.onEventObject(SplashActivity.this, "device_info", values);
        }
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                // Message 0 navigates only while this activity is on top. If another activity
                // covers it, the message is dropped and no navigation follows.
                if (ActivityUtils.getTopActivity() == this) {
                    openActivity(MainActivity.class);
                    finish();
                }
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is not passed on to super.onKeyDown, while every other key is.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 开始展示软件开屏广告
     * @param activity 所属Activity
     */
    public static void startSplashAd(SplashActivity activity) {
        // This and the other static helpers below only forward to the matching instance method of
        // the activity they receive.
        activity.loadSplashAd();
    }

    /**
     * 加载开屏广告
     */
    public final void loadSplashAd() {
        try {
            // 判断是否展示开屏广告
            AdConfig cfg = AppConfigManager.getInstance().adConfig;
            boolean isAdEnabled;
            // Before the config arrives, the stored channel decides. A null channel, or one equal
            // to the single excluded value, disables the ad, and any other value enables it.
            if (null == cfg) {
                String channel = SPUtils.getInstance().getString(ClassNameConstants.KEY_CHANNEL);
                isAdEnabled = channel != null && !channel.equals("huawei");
            }
            else {
                isAdEnabled = cfg.isSplashAdEnabled();
            }
            // Even with the ad disabled, the other ad types are still preloaded and the update
            // check still runs.
            if (!isAdEnabled) {
                // 不使用开屏广告，直接查询更新并跳过
                initSdks(this);
                checkUpdate();
                return;
            }
            adNative = TTAdSdk.getAdManager().createAdNative(this);
            // The request uses a fixed image size of 1080x1920 and allows deep links.
            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId("YOUR_SPLASH_CODE_ID")
                    .setSupportDeepLink(true)
                    .setImageAcceptedSize(1080, 1920)
                    .build();
            // The final 5000 is the load timeout in milliseconds. When it runs out, onTimeout
            // fires instead of onSplashAdLoad.
            adNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {

                @Override
                public void onError(int code, String message) {
                    initSdks(SplashActivity.this);
                    // Splash events are reported under position 1000. An error goes through
                    // reportError and a timeout through reportLoadFail.
                    AdReporter.getInstance().reportError(SplashActivity.this, 1000);
                    checkUpdate();
                }

                @Override
                public void onTimeout() {
                    initSdks(SplashActivity.this);
                    AdReporter.getInstance().reportLoadFail(SplashActivity.this, 1000);
                    checkUpdate();
                }

                @Override
                public void onSplashAdLoad(TTSplashAd ad) {
                    // 开屏广告加载后立即增加到界面
                    initSdks(SplashActivity.this);
                    // A null ad is handled like a failure. Preloading has already run, so only the
                    // update check is left to do.
                    if (null == ad) {
                        checkUpdate();
                        return;
                    }
                    // Any earlier content of the container is removed, so only the ad's view
                    // remains.
                    splashContainer.removeAllViews();
                    splashContainer.addView(ad.getSplashView());
                    // 设置广告交互监听
                    ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                        @Override
                        public void onAdClicked(View view, int type) {
                            AdReporter.getInstance().reportClick(SplashActivity.this, 1000);
                        }

                        @Override
                        public void onAdShow(View view, int type) {
                            AdReporter.getInstance().reportShow(SplashActivity.this, 1000);
                        }

                        @Override
                        public void onAdSkip() {
                            // Skip and time-over both start the update check, and navigated turns
                            // the second call into a no-op. Clicks and shows are only reported and
                            // never navigate.
                            checkUpdateFrom(SplashActivity.this);
                        }

                        @Override
                        public void onAdTimeOver() {
                            checkUpdateFrom(SplashActivity.this);
                        }
                    });
                    if (ad.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
                        // 首次开始下载时提示用户
                        ad.setDownloadListener(new TTAppDownloadListener() {

                            // Belongs to this listener instance, so the downloading toast appears
                            // on the first progress callback only, not on every one.
                            public boolean toastShown = false;

                            @Override
                            public void onIdle() {
                            }

                            @Override
                            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                                if (!toastShown) {
                                    ToastUtils.showShort(R.string.str_downloading);
                                    toastShown = true;
                                }
                            }

                            @Override
                            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                            }

                            @Override
                            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                            }

                            @Override
                            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                            }

                            @Override
                            public void onInstalled(String fileName, String appName) {
                            }
                        });
                    }
                }
            }, 5000);
        }
        catch (Exception e) {
            // Only exceptions thrown synchronously in this method land here. Exceptions thrown
            // later inside the ad callbacks are not caught by this block.
            e.printStackTrace();
            // Without a splash ad the update check and the way on still follow, as after onError.
            checkUpdate();
        }
    }

    public final void checkUpdate() {
        // Limits the update check, and with it the navigation, to once per activity instance.
        if (navigated) {
            return;
        }
        navigated = true;
        AppConfigManager.getInstance().checkUpdate(new DataCallback() {
            @Override
            public void onSuccess(Object extras) {
                try {
                    // Null or empty extras and an UpdateInfo without an update both post message 0
                    // with no delay. An exception, such as extras not being an UpdateInfo, does
                    // the same through proceedOnFailure.
                    if (ObjectUtils.isEmpty(extras)) {
                        proceedAfterDelay(SplashActivity.this, 0, 0);
                        return;
                    }
                    final UpdateInfo info = (UpdateInfo) extras;
                    if (!info.hasUpdate) {
                        proceedOnSkip(SplashActivity.this, 0, 0);
                        return;
                    }
                    showUpdateDialogFrom(SplashActivity.this, info);
                }
                catch (Exception e) {
                    e.printStackTrace();
                    proceedOnFailure(SplashActivity.this, 0, 0);
                }
            }

            @Override
            public void onFailure(Object extras) {
                // A failed update request also navigates, so the app still opens when the check
                // cannot complete.
                proceedOnError(SplashActivity.this, 0, 0);
            }
        });
    }

    public static void checkUpdateFrom(SplashActivity activity) {
        activity.checkUpdate();
    }

    /**
     * Each proceed helper calls sendDelayedMessage with its arguments. Every call in this class
     * passes what 0, the navigation message that handleMessage handles.
     */
    public static void proceedOnError(SplashActivity activity, int what, long delayed) {
        activity.sendDelayedMessage(what, delayed);
    }

    public static void proceedOnFailure(SplashActivity activity, int what, long delayed) {
        activity.sendDelayedMessage(what, delayed);
    }

    public static void proceedOnSkip(SplashActivity activity, int what, long delayed) {
        activity.sendDelayedMessage(what, delayed);
    }

    public static void proceedAfterDelay(SplashActivity activity, int what, long delayed) {
        activity.sendDelayedMessage(what, delayed);
    }

    public static void showUpdateDialogFrom(SplashActivity activity, UpdateInfo updateInfo) {
        activity.showUpdateDialog(updateInfo);
    }

    public static void initSdks(SplashActivity activity) {
        activity.initAppModules();
    }

    public final void showUpdateDialog (final UpdateInfo info) {
        try {
            String sizeStr = Formatter.formatShortFileSize(this, info.size);
            // The version, the formatted size and the notes fill the three arguments of
            // str_update_content in that order.
            String dialogContent = String.format(getResources().getString(R.string.str_update_content),
                    info.version, sizeStr, info.notes);
            AlertDialog updateDialog = new AlertDialog.Builder(this).create();
            updateDialog.setTitle(R.string.str_update_title_1);
            // Neither back nor a touch outside dismisses the dialog, so a button must be chosen.
            // For a forced update the only button starts the download.
            updateDialog.setCancelable(false);
            updateDialog.setCanceledOnTouchOutside(false);
            // density converts dp to px. At density 3 the text is capped at 750 px high, with 75
            // px side padding and 45 px top padding.
            float px = getResources().getDisplayMetrics().density;
            TextView contentTv = new TextView(SplashActivity.this);
            // The scrolling movement method and the max height together let long release notes
            // scroll inside the text view.
            contentTv.setMovementMethod(new ScrollingMovementMethod());
            contentTv.setVerticalScrollBarEnabled(true);
            contentTv.setTextSize(14);
            contentTv.setMaxHeight((int)(px * 250));
            updateDialog.setView(contentTv, (int)(25 * px), (int)(px * 15), (int)(25 * px), 0);
            if (info.forced) {
                // The forced variant wraps the same content in str_update_content_1 and offers no
                // later option.
                contentTv.setText(String.format(
                        getResources().getString(R.string.str_update_content_1), dialogContent));
                updateDialog.setButton(DialogInterface.BUTTON_POSITIVE, getResources().getString(R.string.str_daupte),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (!ClickGuard.isValidClick()) {
                                    return;
                                }
                                dialog.dismiss();
                                startDownloadFrom(SplashActivity.this, info);
                            }
                        });
            }
            else {
                contentTv.setText(dialogContent);
                updateDialog.setButton(DialogInterface.BUTTON_POSITIVE, getResources().getString(R.string.str_update_now),
                        new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (!ClickGuard.isValidClick()) {
                            return;
                        }
                        dialog.dismiss();
                        startDownloadFrom(SplashActivity.this, info);
                    }
                });
                updateDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getResources().getString(R.string.str_update_last),
                        new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (!ClickGuard.isValidClick()) {
                            return;
                        }
                        dialog.dismiss();
                        // After the dialog closes, choosing later navigates to the main screen
                        // after a 200 ms delay.
                        proceedWithDelay(SplashActivity.this, 0, 200);
                    }
                });
            }
            updateDialog.show();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void proceedWithDelay(SplashActivity activity, int what, long delayed) {
        activity.sendDelayedMessage(what, delayed);
    }

    public static void startDownloadFrom(SplashActivity activity, UpdateInfo info) {
        activity.startDownload(info);
    }

    /**
     * 根据URL访问最新安装包下载并安装
     * @param info 更新信息
     */
    public final void startDownload(UpdateInfo info) {
        try {
            // The dialog cannot be cancelled and stays up until the download callback's onFinished
            // dismisses it.
            downloadDialog = new ProgressDialog(SplashActivity.this);
            downloadDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            downloadDialog.setMessage(getResources().getString(R.string.str_downloading));
            downloadDialog.setIndeterminate(false);
            downloadDialog.setCancelable(false);
            downloadDialog.show();
            downloadApk(info);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void downloadApk(UpdateInfo info) {
        // Saves to a fixed path built from Constants.DOWNLOAD_DIR, the package name and ".apk".
        // Auto-resume is on and auto-rename is off, so a partial file at that path can be
        // continued and the result keeps that name.
        RequestParams params = new RequestParams(info.url);
        params.setAutoResume(true);
        params.setAutoRename(false);
        params.setSaveFilePath(Constants.DOWNLOAD_DIR + getPackageName() + ".apk");
        x.http().get(params, new Callback.ProgressCallback<File>() {

            @Override
            public void onSuccess(File result) {
                Intent intent = null;
                if (FileUtils.isFileExists(result)) {
                    Uri uriForFile = null;
                    // Below API 24 a plain file URI is used. From API 24 on, file URIs cannot be
                    // shared with another app, so a FileProvider content URI under
                    // "<package>.utilcode.provider" is used along with a read-permission grant.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                        uriForFile = Uri.fromFile(result);
                    }
                    else {
                        String authority = Utils.getApp().getPackageName() + ".utilcode.provider";
                        uriForFile = FileProvider.getUriForFile(Utils.getApp(), authority, result);
                    }
                    if (uriForFile != null) {
                        intent = new Intent(Intent.ACTION_VIEW);
                        intent.setDataAndType(uriForFile, "application/vnd.android.package-archive");
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        }
                        // NEW_TASK is required because the installer is started from the
                        // application context rather than an activity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                }
                if (intent != null) {
                    Utils.getApp().startActivity(intent);
                }
                // After a successful download the splash finishes whether or not the installer
                // started, and MainActivity is not opened.
                finish();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ex.printStackTrace();
                // Errors and cancellation also finish the splash without navigating, and only show
                // a toast.
                finish();
                ToastUtils.showShort(R.string.str_download_err_wait);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                finish();
                ToastUtils.showShort(R.string.str_download_cancel);
            }

            @Override
            public void onFinished() {
                // onFinished follows success, error and cancellation alike, so the progress dialog
                // is dismissed in every case.
                downloadDialog.dismiss();
            }

            @Override
            public void onWaiting() {
            }

            @Override
            public void onStarted() {
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                if (isDownloading) {
                    // The multiplication is done in long before dividing, so large files cannot
                    // overflow. For example, 3 MB of 12 MB gives 300/12 = 25 percent.
                    downloadDialog.setProgress((int)((current * 100) / total));
                }
            }
        });
    }

    /**
     * Preloads nine ad types through AdManager so that later screens, such as the dialogs calling
     * getExpressAd, find an ad ready.
     */
    public final void initAppModules() {
        AdManager.getInstance().preloadExpressAd();
        AdManager.getInstance().preloadBannerAd();
        AdManager.getInstance().preloadRewardVideoAd();
        AdManager.getInstance().preloadFullScreenVideoAd();
        AdManager.getInstance().preloadInteractionAd();
        AdManager.getInstance().preloadFeedAd();
        AdManager.getInstance().preloadDrawAd();
        AdManager.getInstance().preloadNativeAd();
        AdManager.getInstance().preloadDialogAd();
    }
}
