/*
 * Initialises the app's libraries in one onCreate pass. In order, it sets up utility and image
 * libraries, then builds a non-touchable screen-sized floating container, then the ad SDK with the
 * app label, then the analytics SDK with a resolved channel, then crash reporting. Crash reporting
 * is told whether the running process is the main one, which it learns from /proc. On API 28+ the
 * last step gives each non-main process its own WebView data directory. The static instance is set
 * first so the later init calls can use it.
 */
package com.midelin.gamebx;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.Utils;
import com.floatwindow.lib.core.FloatView;
import com.floatwindow.lib.core.manager.FloatManager;
import com.evtalix.sdk.ad.AdConfig;
import com.sdk.support.device.base.util.ImageLoader;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

import org.opencv.android.OpenCVLoader;
import org.xutils.x;

public class AnswerApp extends Application {

    /**
     * Holds this Application from the start of onCreate onward, and is null before that.
     */
    public static AnswerApp instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        x.Ext.init(this);
        OpenCVLoader.initDebug();

        Utils.init(this);

        // float container, sized to the longer side of the screen
        FloatManager floatManager = FloatManager.getInstance();
        floatManager.application = this;
        // Builds the floating view only when the manager holds none yet, so a second onCreate in
        // the same process leaves the existing one unchanged.
        if (floatManager.floatView == null) {
            // Takes the longer screen side so the square window covers the screen in either
            // orientation. For example, 1080×2340 gives 2340.
            int size = ScreenUtils.getScreenWidth();
            int screenHeight = ScreenUtils.getScreenHeight();
            if (size <= screenHeight) {
                size = screenHeight;
            }
            FrameLayout layout = new FrameLayout(floatManager.application);
            layout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT));
            floatManager.container = layout;
            floatManager.floatView = new FloatView(floatManager.application);
            FloatView floatView = floatManager.floatView;
            floatView.draggable = false;
            floatView.layoutNoLimits = true;
            Point offset = floatView.offset;
            offset.x = 0;
            offset.y = 0;
            floatView.setWidth(size);
            floatManager.floatView.setHeight(size);
            FloatView target = floatManager.floatView;
            FrameLayout container = floatManager.container;
            // Attaches the container only when the view is not already showing. It then takes the
            // context and WindowManager from that container, which was created with this
            // Application.
            if (!target.showing) {
                target.contentView = container;
                if (target.context == null) {
                    View contentView = target.contentView;
                    if (contentView != null) {
                        target.context = contentView.getContext();
                    }
                }
                if (target.windowManager == null && target.contentView != null) {
                    target.windowManager = (WindowManager) target.context.getSystemService(Context.WINDOW_SERVICE);
                }
                Context context = target.context;
                // Computes the target-SDK flag once; targetSdkChecked stops it from being
                // recomputed.
                if (context != null && !target.targetSdkChecked) {
                    target.targetSdkAtLeast22 = context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.LOLLIPOP_MR1;
                    target.targetSdkChecked = true;
                }
            }
            FloatView configured = floatManager.floatView;
            configured.focusable = false;
            configured.touchable = false;
        }

        String packageName = Utils.getApp().getPackageName();
        String appName;
        // isSpace is true for null or whitespace-only names, which leaves appName empty. A null
        // PackageInfo gives a null appName instead.
        if (!StringUtils.isSpace(packageName)) {
            try {
                PackageManager packageManager = Utils.getApp().getPackageManager();
                PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
                appName = packageInfo == null ? null : packageInfo.applicationInfo.loadLabel(packageManager).toString();
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                appName = "";
            }
        } else {
            appName = "";
        }

        TTAdSdk.init(instance, new TTAdConfig.Builder()
                .appId("YOUR_PANGLE_APP_ID")
                .useTextureView(true)
                .appName(appName)
                .titleBarTheme(1)
                .allowShowNotify(true)
                .allowShowPageWhenScreenLock(true)
                .debug(false)
                .directDownloadNetworkType(4, 5)
                .supportMultiProcess(true)
                .build());

        AdConfig adConfig = AdConfig.getInstance();
        adConfig.setSplashId("YOUR_SPLASH_AD_ID");
        adConfig.setRewardId("YOUR_REWARD_AD_ID");
        adConfig.setFeedId("YOUR_FEED_AD_ID");
        adConfig.setBannerId("YOUR_BANNER_AD_ID");

        // Tries the first channel source, then the file-based one. If both are empty it uses
        // "other", so UMConfigure always receives a non-empty channel.
        String channel = ImageLoader.getChannel(this);
        if (StringUtils.isEmpty(channel)) {
            channel = ImageLoader.getChannelFromFile(this);
            if (StringUtils.isEmpty(channel)) {
                channel = "other";
            }
        }

        UMConfigure.init(this, "YOUR_UMENG_APP_KEY", channel, UMConfigure.DEVICE_TYPE_PHONE, null);
        UMConfigure.setLogEnabled(false);
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);

        String mainProcessName = getPackageName();

        String processName = null;
        int pid = android.os.Process.myPid();
        BufferedReader reader = null;
        try {
            // The cmdline file is NUL-separated, so readLine returns the name followed by NUL
            // characters. trim strips them because it removes every character up to U+0020.
            reader = new BufferedReader(new FileReader("/proc/" + pid + "/" + "cmdline"));
            processName = reader.readLine();
            if  (!TextUtils.isEmpty(processName)) {
                processName = processName.trim();
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException exception) {
                exception.printStackTrace();
            }
        }

        // for bugly
        CrashReport.UserStrategy userStrategy = new CrashReport.UserStrategy(this);
        // Crash reports are uploaded only from the main process, or from any process whose name
        // could not be read.
        userStrategy.setUploadProcess(processName == null || processName.equals(mainProcessName));
        CrashReport.initCrashReport(this, "YOUR_BUGLY_APP_ID", false, userStrategy);


        // From API 28, WebView refuses to share one data directory between processes. So every
        // process whose name differs from the package name gets a suffix of its own.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String processNames = Application.getProcessName();
            if (!getPackageName().equals(processNames)) {
                WebView.setDataDirectorySuffix(processNames);
            }
        }
    }


    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }
}
