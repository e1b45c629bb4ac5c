/*
 * Drives the app's screens under Robolectric against a BackendServer that is started once for the
 * class and serves game, task, lottery and account data. Before each test, freshInstall clears
 * stored preferences and the server's users, reloads the server's data from its file, and resets
 * the config, ad and dialog singletons, so every test starts from a first install. Helpers advance
 * the main looper's clock and also sleep in real time, which gives the server's answers time to
 * reach the looper. Tests build activities from intents, act on their views or shadows, and then
 * check the screen, the intents it started, stored preferences and the server's records.
 */
package com.midelin.gamebx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.provider.Settings;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.blankj.utilcode.util.SPUtils;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.game.app.model.PicTipItem;
import com.evtalix.sdk.ad.AdConfig;
import com.evtalix.sdk.ad.AdPreloader;
import com.evtalix.sdk.entity.GameEntry;
import com.evtalix.sdk.ui.GameActivity;
import com.evtalix.sdk.ui.GameListView;
import com.gamebox.app.HttpClient;
import com.gamebox.app.callback.DataCallback;
import com.gamebox.app.callback.OnDialogResultListener;
import com.gamebox.app.manager.AdManager;
import com.gamebox.app.manager.AppConfigManager;
import com.gamebox.app.manager.AppManager;
import com.gamebox.app.manager.AppStateManager;
import com.gamebox.app.manager.LotteryManager;
import com.gamebox.app.manager.PicIdiomManager;
import com.gamebox.app.manager.ResponseHandler;
import com.gamebox.app.util.ClassNameConstants;
import com.gamebox.server.BackendServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lzmy.com.R;
import com.lzmy.com.wxapi.WXEntryActivity;
import com.midelin.gamebx.beautify.GuideActivity;
import com.midelin.gamebx.ui.activity.CashDetailActivity;
import com.midelin.gamebx.ui.activity.CoinDialogActivity;
import com.midelin.gamebx.ui.activity.DiyBrowserActivity;
import com.midelin.gamebx.ui.activity.FeedbackActivity;
import com.midelin.gamebx.ui.activity.LoginActivity;
import com.midelin.gamebx.ui.activity.LotteryActivity;
import com.midelin.gamebx.ui.activity.LotteryRecordActivity;
import com.midelin.gamebx.ui.activity.GiftDialogActivity;
import com.midelin.gamebx.ui.activity.LuckDrawActivity;
import com.midelin.gamebx.ui.activity.MainActivity;
import com.midelin.gamebx.ui.activity.MfzActivity;
import com.midelin.gamebx.ui.activity.NewUserCashActivity;
import com.midelin.gamebx.ui.activity.PicAnswerActivity;
import com.midelin.gamebx.ui.activity.RewardVideoActivity;
import com.midelin.gamebx.ui.activity.SignInDialogActivity;
import com.midelin.gamebx.ui.activity.SplashActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.midelin.gamebx.ui.activity.TipAnswerDialogActivity;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import org.robolectric.shadows.ShadowSettings;
import org.xutils.http.RequestParams;

/** Quiz and rewards, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class QuizTest {
    /**
     * Shared by every test in the class. Tests change backend.data and backend.users directly to
     * shape answers or to read what the app posted; freshInstall undoes those changes before the
     * next test.
     */
    private static BackendServer backend;

    /**
     * The server is started once per class rather than per test, so its state carries over between
     * tests unless freshInstall resets it.
     */
    @BeforeClass
    public static void startBackend() throws Exception {
        backend = BackendServer.start();
    }

    /** The app's singletons outlive a test here as they outlive an activity on a device. */
    @Before
    public void freshInstall() throws Exception {
        // Wiping the preference store removes the token, gold, task counts and per-day counters,
        // so screens behave as on a first launch.
        SPUtils.getInstance().clear();
        // Several tests read backend.users.values().iterator().next() as the user their own
        // actions created, so the map has to start empty.
        backend.users.clear();
        // The file's top-level members are copied back over the live data. JsonObject.add replaces
        // a member with the same key, which undoes edits such as setUpdate or a changed luckDraw
        // chance count. Only keys present in the file are restored.
        JsonObject fresh = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(BackendServer.DATA_FILE)),
                StandardCharsets.UTF_8)).getAsJsonObject();
        for (String key : fresh.keySet()) {
            backend.data.add(key, fresh.get(key));
        }
        // Clearing the cached ad config, init config and tab order makes the next screen fetch
        // them again rather than reuse a previous test's values.
        AppConfigManager.getInstance().adConfig = null;
        AppConfigManager.getInstance().initConfig = null;
        AppConfigManager.getInstance().tabOrder = null;
        AppConfigManager.getInstance().notices.clear();
        // getLatestDialog then returns null until a dialog opens in this test, which is what
        // runSplash and other waits rely on.
        ShadowDialog.reset();
        // The ad SDK's config is a singleton. If durationSeconds stayed at 4 from
        // rewardRingFillsOverTheDurationThenShowsTheCoinButton, the reward ring would show in
        // backTwiceAsksBeforeLeavingTheGame, which expects rewardLayout to be GONE.
        AdConfig config = AdConfig.getInstance();
        config.callback = null;
        config.durationSeconds = 0;
        config.delaySeconds = 0;
        // Drops preloaded ads so a test only sees ads that it loads itself.
        AdPreloader.getInstance().ads.clear();
    }

    /** Runs the main looper in steps of 100 ms of its clock, with time for the backend's answers. */
    private static void runUntil(BooleanSupplier done, int maxMillis) throws InterruptedException {
        // Each round advances the looper by 100 ms of its clock and then sleeps 20 ms of real time
        // so server threads can answer. maxMillis counts looper time. For example, 5000 allows at
        // most 50 rounds and about 1 s of real sleep. The loop stops early as soon as done holds.
        for (int t = 0; t < maxMillis && !done.getAsBoolean(); t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        // The wait fails the test with the budget in its message instead of returning silently.
        assertTrue("still waiting after " + maxMillis + " ms", done.getAsBoolean());
    }

    /** The app lets one click through per half second of real time. */
    private static void click(View view) throws InterruptedException {
        // 600 ms of real time is more than the app's 500 ms throttle, so each call in a row is
        // accepted. Tests use plain performClick where no click came shortly before.
        Thread.sleep(600);
        view.performClick();
    }

    private static Intent nextStarted(Activity activity) {
        // Peeking leaves the intent queued, so runUntil can poll this repeatedly and the test can
        // still read the same intent afterwards.
        return shadowOf(activity).peekNextStartedActivity();
    }

    /** Starts the splash screen and waits for the update dialog or the main screen. */
    private static SplashActivity runSplash() throws InterruptedException {
        // setup() runs create, start and resume, which kicks off the splash screen's request.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Up to 15 s of looper time is allowed for either outcome: a started activity (the main
        // screen) or a dialog (the update prompt).
        runUntil(() -> nextStarted(splash) != null || ShadowDialog.getLatestDialog() != null, 15000);
        return splash;
    }

    /**
     * Edits the update record the server returns. The tests use (2, 1) for an optional offer and
     * (3, 2) for a forced one.
     */
    private static void setUpdate(int versionCode, int minVersionCode) {
        JsonObject update = backend.data.getAsJsonObject("update");
        update.addProperty("versionCode", versionCode);
        update.addProperty("minVersionCode", minVersionCode);
    }

    @Test
    public void splashOffersOptionalUpdateThenOpensMainScreen() throws Exception {
        setUpdate(2, 1);
        SplashActivity splash = runSplash();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // In the optional case both buttons are present. Nothing starts while the dialog is up.
        assertEquals(View.VISIBLE, dialog.getButton(DialogInterface.BUTTON_POSITIVE).getVisibility());
        assertNull(nextStarted(splash));

        // Declining the update lets the splash screen continue to MainActivity and finish itself.
        click(dialog.getButton(DialogInterface.BUTTON_NEGATIVE));
        runUntil(() -> nextStarted(splash) != null, 1000);
        assertEquals(MainActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void forcedUpdateLeavesOnlyTheUpdateButtonWhichInstallsTheDownload() throws Exception {
        setUpdate(3, 2);
        SplashActivity splash = runSplash();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The forced dialog keeps only the positive button; the negative one is GONE.
        assertEquals("立即更新", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        // A back press followed by 2 s of looper time must neither close the dialog nor let the
        // splash screen move on.
        dialog.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(dialog.isShowing());
        assertNull(nextStarted(splash));

        // The download goes through the server, hence the 5 s wait. The result is a VIEW intent
        // with the APK MIME type, and the splash screen finishes.
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        runUntil(() -> nextStarted(splash) != null, 5000);
        Intent install = nextStarted(splash);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void splashGoesOnWhenTheAdSdkFails() throws Exception {
        // Clears the ad SDK's private static manager through reflection, so the splash screen
        // meets an SDK that is not initialised.
        Field manager = TTAdSdk.class.getDeclaredField("manager");
        manager.setAccessible(true);
        manager.set(null, null); // not initialised: the next test's Application sets it up again
        SplashActivity splash = runSplash();
        assertEquals(MainActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
    }

    @Test
    public void mainScreenShowsConfiguredTabsBalanceAndPolicyDialogsOnce() throws Exception {
        JsonArray order = new JsonArray();
        // Tab types in display order. The titles array is indexed by type, so display position 0
        // must show titles[3] and position 1 titles[1].
        for (int type : new int[]{3, 1, 0, 2, 4}) {
            order.add(type);
        }
        backend.data.getAsJsonObject("config").add("tabOrder", order);
        SplashActivity splash = runSplash();
        Intent next = nextStarted(splash);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        String[] titles = main.getResources().getStringArray(R.array.main_bottom_des);
        assertEquals(titles[3], main.mainTabLayout.getTitleView(0).getText().toString());
        assertEquals(titles[1], main.mainTabLayout.getTitleView(1).getText().toString());
        // Balance figures come from the fresh server data: 10000 coins, shown as about 1.00 yuan,
        // and 0.30 yuan of cash.
        assertEquals("10000", main.coinCountText.getText().toString());
        assertEquals("≈1.00元", main.coinCashText.getText().toString());
        assertEquals("0.30元", main.cashText.getText().toString());

        // The privacy dialog opens after the main screen is up, so the test waits up to 3 s for
        // it.
        runUntil(() -> ShadowDialog.getLatestDialog() != null, 3000);
        AlertDialog privacy = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, privacy.getButton(DialogInterface.BUTTON_POSITIVE).getVisibility());
        // Accepting privacy leads to a further dialog; the test waits until the latest dialog is
        // no longer the privacy one and dismisses that one.
        privacy.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        runUntil(() -> ShadowDialog.getLatestDialog() != privacy, 1000);
        ShadowDialog.getLatestDialog().dismiss();

        // With dialogs reset, a second MainActivity in the same test shows none within 3 s. The
        // accepted state therefore outlives the first activity, and the pager still gets its
        // adapter.
        ShadowDialog.reset();
        main.finish();
        MainActivity second = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(ShadowDialog.getLatestDialog());
        assertNotNull(second.mainViewPager.getAdapter());
    }

    @Test
    public void deniedPermissionIsNotAskedAgainButTheNextOneIs() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // 400 ms of looper time lets the main screen issue its permission request.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        Intent request;
        // Skips any other activities started for result until the system permission request
        // appears.
        do {
            request = shadowOf(main).getNextStartedActivityForResult().intent;
        } while (!"android.content.pm.action.REQUEST_PERMISSIONS".equals(request.getAction()));
        String[] asked = request.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        assertEquals(List.of(Manifest.permission.READ_EXTERNAL_STORAGE), List.of(asked));
        // the user's answer, as the system's permission screen returns it
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, new Intent(request)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{PackageManager.PERMISSION_DENIED}));
        // After READ is denied, the next request is for WRITE, so the denied one is not asked
        // again right away.
        asked = shadowOf(main).getLastRequestedPermission().requestedPermissions;
        assertEquals(List.of(Manifest.permission.WRITE_EXTERNAL_STORAGE), List.of(asked));
    }

    @Test
    public void getCashOpensTheSelfTabWhereverTheConfigPutsIt() throws Exception {
        // Set directly instead of via the server, so type 4 (cash) sits at display position 1. The
        // get-cash button must land there.
        AppConfigManager.getInstance().tabOrder = new Integer[]{3, 4, 0, 1, 2};
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main.findViewById(R.id.tv_get_cash));
        assertEquals(1, main.mainViewPager.getCurrentItem());
        assertEquals(4, main.getCurrentTabType());
    }

    @Test
    public void coinDialogReportsDoubleAndNext() throws Exception {
        // Index 0 records a positive answer (double) and index 1 a negative one (next).
        boolean[] result = new boolean[2];
        OnDialogResultListener listener = positive -> result[positive ? 0 : 1] = true;
        Intent intent = CoinDialogActivity.buildTipIntent(
                RuntimeEnvironment.getApplication(),
                "送您10000金币", "先看看", "免费领取", false, 1005, listener);
        CoinDialogActivity dialog = Robolectric.buildActivity(CoinDialogActivity.class, intent).setup().get();
        assertEquals("送您10000金币", dialog.coinCountText.getText().toString());
        click(dialog.doubleLayout);
        assertTrue(result[0]);
        assertTrue(dialog.isFinishing());

        // The same intent, and so the same listener, is reused for a second dialog that checks the
        // next button.
        CoinDialogActivity again = Robolectric.buildActivity(CoinDialogActivity.class, intent).setup().get();
        click(again.nextLayout);
        assertTrue(result[1]);
        assertTrue(again.isFinishing());
    }

    @Test
    public void timedCoinDialogWithoutBackupAdReportsWhenItsTimeRunsOut() throws Exception {
        // Loops until the manager reports no backup native ad, so the timed dialog below runs
        // without one.
        while (AdManager.getInstance().getBackupNativeAd() != null) {
            // no backup native ad left
        }
        boolean[] result = new boolean[1];
        Intent intent = CoinDialogActivity.buildTimedIntent(RuntimeEnvironment.getApplication(),
                "送您100金币", "领取", 3, true, 1005, positive -> result[0] = positive);
        CoinDialogActivity dialog = Robolectric.buildActivity(CoinDialogActivity.class, intent).setup().get();
        // The dialog closes by itself once its time runs out. runUntil gives it up to 5 s of
        // looper time, and the listener must then have received true.
        runUntil(dialog::isFinishing, 5000);
        assertTrue(result[0]);
    }

    private static TextView goodsButton(MfzActivity mfz) {
        // Idling first lets the RecyclerView lay out, so the holder at position 0 exists.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = mfz.goodsRecyclerView;
        return list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_look_video);
    }

    @Test
    public void watchedVideoAdvancesGoodAndDailyLimitStopsVideos() throws Exception {
        // The reward video ad is preloaded and the looper idled before MfzActivity starts, so a
        // tap can go straight to the video screen.
        AdManager.getInstance().preloadRewardVideoAd();
        shadowOf(Looper.getMainLooper()).idle();
        MfzActivity mfz = Robolectric.buildActivity(MfzActivity.class).setup().get();
        TextView button = goodsButton(mfz);
        assertEquals("看视频免费领取（0/52）", button.getText().toString());

        // The first tap opens RewardVideoActivity for result, carrying the goods id, which is 1
        // for the first good.
        button.performClick();
        Intent video = shadowOf(mfz).getNextStartedActivityForResult().intent;
        assertEquals(RewardVideoActivity.class.getName(), video.getComponent().getClassName());
        assertEquals(1, video.getIntExtra("goods_id", 0));
        // An OK result that echoes the video's extras, as RewardVideoActivity returns them, counts
        // one view: the label moves from 0/52 to 1/52 and video_count_1 becomes 1.
        shadowOf(mfz).receiveResult(video, Activity.RESULT_OK, new Intent().putExtras(video));
        button = goodsButton(mfz);
        assertEquals("看视频免费领取（1/52）", button.getText().toString());
        assertEquals(1, SPUtils.getInstance().getInt("video_count_1"));

        // The daily counter key is today's date in yyyy-MM-dd form followed by _count. Setting it
        // to dailyLimit makes a new MfzActivity start no video on a tap.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + "_count";
        SPUtils.getInstance().put(today, mfz.dailyLimit);
        MfzActivity limited = Robolectric.buildActivity(MfzActivity.class).setup().get();
        click(goodsButton(limited));
        assertNull(shadowOf(limited).getNextStartedActivityForResult());
    }

    @Test
    public void rewardVideoReturnsItsExtrasOnlyOnceWatched() throws Exception {
        AdManager.getInstance().preloadRewardVideoAd();
        shadowOf(Looper.getMainLooper()).idle();
        Bundle extras = new Bundle();
        extras.putInt("goods_id", 5);
        Intent intent = new Intent().putExtras(extras);
        ActivityController<RewardVideoActivity> controller =
                Robolectric.buildActivity(RewardVideoActivity.class, intent).setup();
        // The video plays inside a dialog that opens during setup.
        Dialog video = ShadowDialog.getLatestDialog();
        assertTrue(video.isShowing());
        // Six seconds of looper time let the video run through, so dismissing it afterwards counts
        // as watched. The activity then finishes with RESULT_OK and returns the goods_id it was
        // given, here 5.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        video.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        RewardVideoActivity activity = controller.get();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(5, shadowOf(activity).getResultIntent().getIntExtra("goods_id", 0));

        shadowOf(Looper.getMainLooper()).idle();
        // Dismissing the dialog right away, without that time passing, finishes with
        // RESULT_CANCELED.
        RewardVideoActivity skipped = Robolectric.buildActivity(RewardVideoActivity.class, intent).setup().get();
        ShadowDialog.getLatestDialog().dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(skipped.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(skipped).getResultCode());
    }

    // Account and info screens (WeChat login, browser, feedback, lottery)

    private static String lastToast() {
        // Idling first lets a pending toast show. The toast's message view is read, and null is
        // returned when no toast exists.
        shadowOf(Looper.getMainLooper()).idle();
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) toast.getView().findViewById(android.R.id.message)).getText().toString();
    }

    private static void pressBack(Activity activity) {
        // Sends both the down and the up event of a back press.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /** Plays WeChat: its answer to the login request reaches WXEntryActivity as WeChat's SDK sends it. */
    private static void answerFromWeChat(int errCode, String code) {
        // Builds the login answer the WeChat SDK would deliver: error code, auth code and state,
        // packed into a bundle with the SDK's token key.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        resp.state = "none";
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        // Targets this app's package with the app id in the content URI, so send delivers an
        // intent to the application.
        args.targetPkgName = RuntimeEnvironment.getApplication().getPackageName();
        args.content = "weixin://sendresp?appid=" + ClassNameConstants.WX_APP_ID;
        args.bundle = bundle;
        assertTrue(MMessageActV2.send(RuntimeEnvironment.getApplication(), args));
        Intent answer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // That intent starts WXEntryActivity, which must pass the answer on and finish at once.
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class, answer).setup().get().isFinishing());
    }

    @Test
    public void weChatLoginAsksForWeChatThenStoresTheToken() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login.findViewById(R.id.wxLoginLl));
        // Without the WeChat package installed, a tap shows the install toast and starts nothing.
        assertEquals(login.getString(R.string.str_install_wx_app), lastToast());
        assertNull(nextStarted(login));

        // Registering a package named com.tencent.mm makes the app find WeChat, and the next tap
        // sends the login request to that package.
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(login.getPackageManager()).installPackage(weChat);
        click(login.findViewById(R.id.wxLoginLl));
        assertEquals("com.tencent.mm", nextStarted(login).getComponent().getPackageName());

        // A cancelled answer shows the login-failure toast.
        answerFromWeChat(BaseResp.ErrCode.ERR_USER_CANCEL, null);
        assertEquals(login.getString(R.string.str_login_fail), lastToast());
        // An OK answer carries a code the server exchanges for a user. The only user record then
        // holds the nickname, and its token is stored locally.
        answerFromWeChat(BaseResp.ErrCode.ERR_OK, "wx-code-7f3a");
        runUntil(login::isFinishing, 5000);
        JsonObject user = backend.users.values().iterator().next();
        assertEquals("小明", user.get("nickname").getAsString());
        assertEquals(user.get("token").getAsString(), SPUtils.getInstance().getString("token"));
    }

    @Test
    public void refusedLoginCodeStoresNoToken() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The server refuses this code. The app shows the authorisation-failure toast, stays open
        // and stores no token.
        answerFromWeChat(BaseResp.ErrCode.ERR_OK, "wx-code-expired");
        runUntil(() -> "微信授权失败，请重新登录".equals(lastToast()), 5000);
        assertFalse(login.isFinishing());
        assertEquals("", SPUtils.getInstance().getString("token"));
    }

    @Test
    public void browserLoadsThePolicyAndBackWalksThePageHistory() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login.findViewById(R.id.privacyPolicyTv));
        // The intent the login screen started opens the browser with the policy title and URL.
        DiyBrowserActivity browser = Robolectric.buildActivity(DiyBrowserActivity.class, nextStarted(login)).setup().get();
        assertEquals(login.getString(R.string.str_privacy_policy), browser.titleView.getText().toString());
        WebView web = browser.agentWeb.getWebView();
        assertEquals(AppManager.PRIVACY_POLICY, shadowOf(web).getLastLoadedUrl());

        // the WebView's history once the policy and a page that it links to have loaded
        shadowOf(web).pushEntryToHistory(AppManager.PRIVACY_POLICY);
        shadowOf(web).pushEntryToHistory(AppManager.USER_AGREEMENT);
        pressBack(browser);
        assertEquals(AppManager.PRIVACY_POLICY, web.getUrl());
        assertFalse(browser.isFinishing());
        pressBack(browser);
        assertTrue(browser.isFinishing());
    }

    @Test
    public void feedbackIsPostedAndTheServersMessageShown() throws Exception {
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        // The counter shows the number of characters typed: six characters give 6/.
        feedback.feedbackEdit.setText("第三关进不去");
        assertEquals("6/", feedback.inputCountView.getText().toString());
        feedback.contactEdit.setText("qq 10001");
        // After posting, the screen finishes with the server's message. The server stores the
        // entry as the first element of the user's feedback array.
        click(feedback.findViewById(R.id.submitTv));
        runUntil(feedback::isFinishing, 5000);
        assertEquals("感谢您的反馈，我们会尽快处理", lastToast());
        JsonObject posted = backend.users.values().iterator().next().getAsJsonArray("feedback").get(0).getAsJsonObject();
        assertEquals("第三关进不去", posted.get("content").getAsString());
        assertEquals("qq 10001", posted.get("contact").getAsString());
    }

    @Test
    public void emptyFeedbackIsRefusedUnposted() throws Exception {
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        feedback.contactEdit.setText("qq 10001");
        // With empty content, the submit shows the prompt toast and moves focus to the content
        // field.
        click(feedback.findViewById(R.id.submitTv));
        assertEquals(feedback.getString(R.string.str_input_fb_content), lastToast());
        assertTrue(feedback.feedbackEdit.hasFocus());
        // Waits 300 ms and idles to show the screen does not finish later, and the server never
        // saw a user because nothing was posted.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(feedback.isFinishing());
        assertTrue(backend.users.isEmpty());
    }

    @Test
    public void lotteryShowsDrawPrizesAndLatestRecords() throws Exception {
        LotteryActivity lottery = Robolectric.buildActivity(LotteryActivity.class).setup().get();
        // The foot layout becomes visible once the draw data has loaded.
        runUntil(() -> lottery.footLayout.getVisibility() == View.VISIBLE, 5000);
        assertEquals("时时乐", lottery.titleText.getText().toString());
        assertEquals("第20201212期", lottery.lotteryNumberText.getText().toString());
        assertEquals("12月12日20:30开奖", lottery.timeText.getText().toString());
        assertEquals("iPhone 11", lottery.firstPrizeText.getText().toString());
        // The fourth prize row stays invisible for this draw.
        assertEquals(View.INVISIBLE, lottery.fourthPrizeLayout.getVisibility());
        // getData holds two records, yet the row read sits at adapter position 2. The adapter
        // therefore places at least one extra row before the records.
        assertEquals(2, lottery.recordAdapter.getData().size());
        shadowOf(Looper.getMainLooper()).idle();
        View row = lottery.lotteryRecycler.findViewHolderForAdapterPosition(2).itemView;
        assertEquals("130****2046", ((TextView) row.findViewById(R.id.numberTv)).getText().toString());

        // Tapping the foot layout opens the full record list.
        lottery.footLayout.performClick();
        assertEquals(LotteryRecordActivity.class.getName(), nextStarted(lottery).getComponent().getClassName());
    }

    private static int loadNextPage(LotteryRecordActivity records) throws InterruptedException {
        // Scrolling to the last row triggers loading of the next page. The helper waits until the
        // data grows and returns the new size.
        int rows = records.recordAdapter.getData().size();
        records.recordRecycler.scrollToPosition(records.recordAdapter.getItemCount() - 1);
        runUntil(() -> records.recordAdapter.getData().size() > rows, 5000);
        return records.recordAdapter.getData().size();
    }

    @Test
    public void lotteryRecordsRefreshAndLoadMoreToTheLastPage() throws Exception {
        LotteryRecordActivity records = Robolectric.buildActivity(LotteryRecordActivity.class).setup().get();
        runUntil(() -> !records.refreshLayout.isRefreshing(), 5000);
        // Pages hold 25 records: the first load gives 25 and one load-more gives 50.
        assertEquals(25, records.recordAdapter.getData().size());
        assertEquals(50, loadNextPage(records));

        records.recordRecycler.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        // A pull down reloads from the first page, so the list drops back to 25.
        pull(records.refreshLayout);
        runUntil(() -> !records.refreshLayout.isRefreshing(), 5000);
        assertEquals(25, records.recordAdapter.getData().size());
        assertEquals(50, loadNextPage(records));
        // The third page holds 12 records: 25 + 25 + 12 = 62. After the last page the manager's
        // next-page URL is empty and load-more is disabled.
        assertEquals(62, loadNextPage(records));
        assertEquals("", LotteryManager.getInstance().nextPageUrl);
        assertFalse(records.recordAdapter.isLoadMoreEnable());
        assertEquals("第20201188期", records.recordAdapter.getData().get(60).getLotteryNumber());
    }

    /**
     * A pull down on the list. Robolectric runs the spinner's animation without calling its view's
     * onAnimationEnd, where the layout tells its listener: the test calls it once the animation has run.
     */
    private static void pull(SwipeRefreshLayout layout) throws Exception {
        long time = SystemClock.uptimeMillis();
        // A drag from y 10 to y 600 in 20 px steps (30 moves) and an up at 700 ms pulls far enough
        // to start refreshing.
        layout.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 20; y <= 600; y += 20) {
            layout.dispatchTouchEvent(MotionEvent.obtain(time, time + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(time, time + 700, MotionEvent.ACTION_UP, 100, 600, 0));
        assertTrue(layout.isRefreshing());
        // 500 ms of looper time lets the spinner animation run. onAnimationEnd is then invoked
        // reflectively on the private mCircleView, which makes the layout notify its refresh
        // listener.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Field spinner = SwipeRefreshLayout.class.getDeclaredField("mCircleView");
        spinner.setAccessible(true);
        Method animationEnd = View.class.getDeclaredMethod("onAnimationEnd");
        animationEnd.setAccessible(true);
        animationEnd.invoke(spinner.get(layout));
    }

    // Task screens (new-user cash-out, lucky draw, picture quiz, sign-in and gift dialogs)

    /** The activities that an activity has started since the last call, oldest first. */
    private static List<Intent> started(Activity activity) {
        List<Intent> intents = new ArrayList<>();
        // Each intent handed out is inserted at the front, which reverses the order the shadow
        // returns them in. The loop drains the queue, so a later call only sees newer starts.
        for (Intent i; (i = shadowOf(activity).getNextStartedActivity()) != null; ) {
            intents.add(0, i);
        }
        return intents;
    }

    private static String title(Intent coinDialog) {
        // Fails unless the intent opens CoinDialogActivity, then returns the title extra it
        // carries.
        assertEquals(CoinDialogActivity.class.getName(), coinDialog.getComponent().getClassName());
        return coinDialog.getStringExtra(CoinDialogActivity.EXTRA_TITLE);
    }

    private static void loadExpressAds() {
        // Express ads are loaded and the looper idled before a screen that shows one asks for it.
        AdManager.getInstance().loadExpressAds();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void newUserCashOutNeedsTheThreeTasksAndAnAccount() throws Exception {
        // Three task counters: video 3, lucky draw 3, picture quiz 2. The third row then reads 2/3
        // and a cash-out attempt does nothing, even with an account entered.
        SPUtils.getInstance().put(AppStateManager.KEY_VIDEO_TASK, 3);
        SPUtils.getInstance().put(AppStateManager.KEY_LUCK_DRAW_TASK, 3);
        SPUtils.getInstance().put(AppStateManager.KEY_ANSWER_TASK, 2);
        Intent intent = new Intent().putExtra("money", 0.3);
        NewUserCashActivity early = Robolectric.buildActivity(NewUserCashActivity.class, intent).setup().get();
        assertEquals("2/3次", early.thirdNumberView.getText().toString());
        early.alipayEditText.setText("user@example.com");
        click(early.getCashButton);
        assertNull(ShadowDialog.getLatestDialog());

        SPUtils.getInstance().put(AppStateManager.KEY_ANSWER_TASK, 3);
        // With all three tasks at 3 but no account entered, the button again opens no dialog.
        NewUserCashActivity cash = Robolectric.buildActivity(NewUserCashActivity.class, intent).setup().get();
        click(cash.getCashButton);
        assertNull(ShadowDialog.getLatestDialog());
        // Sends the cash-out request straight to the server with the app's common parameters and
        // no account. ResponseHandler reports the server's refusal message through onFailure.
        RequestParams bare = AppStateManager.getInstance().buildParams("page/member/receive");
        bare.addBodyParameter("money", "0.3");
        Object[] answer = new Object[1];
        HttpClient.getInstance().request(bare, new ResponseHandler(AppStateManager.getInstance(), new DataCallback() {
            @Override public void onSuccess(Object data) { answer[0] = "paid"; }
            @Override public void onFailure(Object message) { answer[0] = message; }
        }));
        runUntil(() -> answer[0] != null, 5000);
        assertEquals("请填写支付宝账号", answer[0]);

        // With the account filled in, the success dialog opens with the 0.30 yuan amount, the
        // screen finishes and the server records the account as cashedOut.
        cash.alipayEditText.setText("user@example.com");
        click(cash.getCashButton);
        runUntil(() -> nextStarted(cash) != null, 5000);
        assertEquals("提现申请成功，0.30元将在24小时内到账", title(nextStarted(cash)));
        assertTrue(cash.isFinishing());
        assertEquals("user@example.com", backend.users.values().iterator().next().get("cashedOut").getAsString());
    }

    @Test
    public void wheelStopsOnTheServersPrizes() throws Exception {
        // With newUser set, the wheel spins without a tap, so the test waits for the prize dialog.
        LuckDrawActivity draw = Robolectric.buildActivity(LuckDrawActivity.class,
                new Intent().putExtra("newUser", true)).setup().get();
        runUntil(() -> nextStarted(draw) != null, 10000);
        assertEquals("金币", draw.wheelView.getPrizeAtPointer());
        assertEquals("恭喜获得100金币", title(started(draw).get(0)));
        // One draw used leaves 4. Gold goes from 10000 to 10100, and the lucky-draw task count
        // becomes 1.
        assertEquals("剩余抽奖次数：4次", draw.restCountText.getText().toString());
        assertEquals(10100, SPUtils.getInstance().getInt(AppStateManager.KEY_GOLD));
        assertEquals(1, AppStateManager.getInstance().getLuckDrawTaskCount());

        // A tapped spin lands on the cash packet: 0.30 + 0.10 gives a balance of 0.40.
        click(draw.wheelView);
        runUntil(() -> nextStarted(draw) != null, 10000);
        assertEquals("现金红包", draw.wheelView.getPrizeAtPointer());
        assertEquals("恭喜获得0.10元现金红包", title(started(draw).get(0)));
        assertEquals("0.40", AppStateManager.getInstance().getCash());
    }

    @Test
    public void noChanceLeftShowsTheNoChanceDialogAndTheLastPrizeStaysClaimable() throws Exception {
        // With zero chances, opening the screen and tapping the wheel each start only the
        // no-chance dialog.
        backend.data.getAsJsonObject("tasks").getAsJsonObject("luckDraw").addProperty("chances", 0);
        LuckDrawActivity draw = Robolectric.buildActivity(LuckDrawActivity.class).setup().get();
        runUntil(() -> nextStarted(draw) != null, 5000);
        String noChance = draw.getString(R.string.str_no_chance);
        assertEquals(noChance, title(started(draw).get(0)));
        click(draw.wheelView);
        assertEquals(noChance, title(started(draw).get(0)));

        // With one chance and newUser, the automatic spin starts the prize dialog first and then
        // the no-chance dialog.
        backend.data.getAsJsonObject("tasks").getAsJsonObject("luckDraw").addProperty("chances", 1);
        LuckDrawActivity last = Robolectric.buildActivity(LuckDrawActivity.class,
                new Intent().putExtra("newUser", true)).setup().get();
        runUntil(() -> nextStarted(last) != null, 10000);
        List<Intent> dialogs = started(last);
        assertEquals("恭喜获得100金币", title(dialogs.get(0)));
        assertEquals(noChance, title(dialogs.get(1)));
        // Closing the no-chance dialog first and then doubling the earlier prize still opens the
        // reward video, so that prize stays claimable.
        click(Robolectric.buildActivity(CoinDialogActivity.class, dialogs.get(1)).setup().get().nextLayout);
        click(Robolectric.buildActivity(CoinDialogActivity.class, dialogs.get(0)).setup().get().doubleLayout);
        assertEquals(RewardVideoActivity.class.getName(), nextStarted(last).getComponent().getClassName());
    }

    private static PicAnswerActivity startQuiz(ActivityController<PicAnswerActivity> controller) throws Exception {
        // Cleared before setup so the quiz loads its question on creation; tipAdapter is set once
        // the question has arrived.
        PicIdiomManager.getInstance().needRefresh = false;
        PicAnswerActivity quiz = controller.setup().get();
        runUntil(() -> quiz.tipAdapter != null, 5000);
        return quiz;
    }

    private static void tapWord(PicAnswerActivity quiz, String word) {
        // Finds the first candidate word with that text and clicks its row after idling for
        // layout. A missing word fails the test.
        List<PicTipItem> words = quiz.tipAdapter.getData();
        for (int i = 0; i < words.size(); i++) {
            if (word.equals(words.get(i).getWord())) {
                shadowOf(Looper.getMainLooper()).idle();
                quiz.tipWordRv.findViewHolderForAdapterPosition(i).itemView.performClick();
                return;
            }
        }
        throw new AssertionError("no word " + word);
    }

    @Test
    public void pictureQuizMarksAWrongAnswerAndMovesOnAfterTheRightOne() throws Exception {
        ActivityController<PicAnswerActivity> controller = Robolectric.buildActivity(PicAnswerActivity.class);
        PicAnswerActivity quiz = startQuiz(controller);
        // A fresh user has 3 questions left.
        assertEquals("剩余3题", quiz.restCountTv.getText().toString());
        // The fourth tapped word does not belong to the answer. The test then expects
        // selectedPosition 4, and a fifth tap with the right word is accepted and starts the
        // reward dialog.
        for (String word : new String[]{"画", "蛇", "添", "龙"}) {
            tapWord(quiz, word);
        }
        assertEquals(4, quiz.idiomAdapter.getSelectedPosition());
        tapWord(quiz, "足");
        runUntil(() -> nextStarted(quiz) != null, 5000);
        assertEquals("回答正确，奖励50金币", title(started(quiz).get(0)));

        // Pausing and resuming loads the next question: 2 left, 1 answered.
        controller.pause().resume();
        runUntil(() -> "剩余2题".equals(quiz.restCountTv.getText().toString()), 5000);
        assertEquals("已答对1题", quiz.answerCountTv.getText().toString());
        assertEquals("对", quiz.idiomAdapter.getItem(1).getAnswer());
    }

    private static boolean destroyed(TTNativeExpressAd ad) throws Exception {
        // Reads the ad's private destroyed flag through reflection.
        Field field = TTNativeExpressAd.class.getDeclaredField("destroyed");
        field.setAccessible(true);
        return field.getBoolean(ad);
    }

    @Test
    public void pictureQuizReleasesTheAdItReplacesOnResume() throws Exception {
        // Ads are loaded first so the quiz holds an express ad. Resuming replaces it and destroys
        // the old one.
        loadExpressAds();
        ActivityController<PicAnswerActivity> controller = Robolectric.buildActivity(PicAnswerActivity.class);
        PicAnswerActivity quiz = startQuiz(controller);
        TTNativeExpressAd first = quiz.expressAd;
        controller.pause().resume();
        assertNotSame(first, quiz.expressAd);
        assertTrue(destroyed(first));
    }

    /** Asks for a hint and confirms the price in the coin dialog; returns what the quiz started then. */
    private static List<Intent> buyHint(PicAnswerActivity quiz) throws Exception {
        // The hint tap starts a confirmation coin dialog, and doubling it confirms the purchase.
        // The helper waits for the quiz's next start and returns every intent started since.
        click(quiz.findViewById(R.id.answerTipTv));
        CoinDialogActivity confirm = Robolectric.buildActivity(CoinDialogActivity.class,
                started(quiz).get(0)).setup().get();
        click(confirm.doubleLayout);
        runUntil(() -> nextStarted(quiz) != null, 5000);
        return started(quiz);
    }

    @Test
    public void hintWithoutEnoughGoldIsRefused() throws Exception {
        PicAnswerActivity quiz = startQuiz(Robolectric.buildActivity(PicAnswerActivity.class));
        // Sets the server's gold for the user the quiz just created to 99, below the 100-coin
        // price in boughtHintShowsInTheHintDialog. Only the refusal dialog opens, and the hint
        // count stays at 2.
        backend.users.values().iterator().next().addProperty("gold", 99);
        List<Intent> intents = buyHint(quiz);
        assertEquals(1, intents.size());
        assertEquals("金币不足，无法使用提示", title(intents.get(0)));
        assertEquals("2", quiz.tipNumberTv.getText().toString());
    }

    @Test
    public void boughtHintShowsInTheHintDialog() throws Exception {
        PicAnswerActivity quiz = startQuiz(Robolectric.buildActivity(PicAnswerActivity.class));
        List<Intent> intents = buyHint(quiz);
        // A paid hint starts two intents: the hint dialog first and the cost dialog second.
        assertEquals("已消耗100金币", title(intents.get(1)));
        // Ads are loaded before the hint dialog starts, so its ad container gets one child.
        loadExpressAds();
        TipAnswerDialogActivity hint = Robolectric.buildActivity(TipAnswerDialogActivity.class, intents.get(0))
                .setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("提示：画 __ __ __ ", hint.tipContentTv.getText().toString());
        assertEquals(1, hint.adContainer.getChildCount());
        // The hint count drops from 2 to 1, and gold goes from 10000 to 9900.
        assertEquals("1", quiz.tipNumberTv.getText().toString());
        assertEquals(9900, SPUtils.getInstance().getInt(AppStateManager.KEY_GOLD));
    }

    @Test
    public void signInDialogMarksTheStreakAndReportsDouble() throws Exception {
        loadExpressAds();
        boolean[] result = new boolean[1];
        // The dialog reads a static callback, so it is set before the activity starts.
        SignInDialogActivity.callback = positive -> result[0] = positive;
        Intent intent = new Intent().putExtra(ClassNameConstants.KEY_SIGN_IN_COUNT, 3)
                .putExtra(ClassNameConstants.KEY_COIN_NUMBER, "200");
        SignInDialogActivity dialog = Robolectric.buildActivity(SignInDialogActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("+200", dialog.coinNumberTv.getText().toString());
        // A streak of 3 gives day 3 the coin background and day 4 a different one.
        assertEquals(R.mipmap.img_sign_in_coin, shadowOf(dialog.day3Tv.getBackground()).getCreatedFromResId());
        assertNotEquals(R.mipmap.img_sign_in_coin, shadowOf(dialog.day4Tv.getBackground()).getCreatedFromResId());
        assertEquals(1, dialog.adContainer.getChildCount());
        click(dialog.findViewById(R.id.doubleTv));
        assertTrue(result[0]);
        assertTrue(dialog.isFinishing());
    }

    @Test
    public void giftDialogCountsDownBeforeItCloses() throws Exception {
        loadExpressAds();
        // Starts true so the later false shows the close button reported a negative result.
        boolean[] result = {true};
        Intent intent = GiftDialogActivity.createIntent(RuntimeEnvironment.getApplication(), 20,
                positive -> result[0] = positive);
        GiftDialogActivity gift = Robolectric.buildActivity(GiftDialogActivity.class, intent).setup().get();
        assertEquals(View.VISIBLE, gift.contentLayout.getVisibility());
        assertTrue(gift.countDownText.getText().toString().endsWith("秒"));
        assertEquals(View.GONE, gift.closeLayout.getVisibility());
        // The countdown text ends in the seconds unit until time runs out. The close layout then
        // appears and the text switches to the finished title, within 10 s of looper time.
        runUntil(() -> gift.closeLayout.getVisibility() == View.VISIBLE, 10000);
        assertEquals(gift.getString(R.string.time_reward_over_title), gift.countDownText.getText().toString());
        click(gift.findViewById(R.id.closeIv));
        assertFalse(result[0]);
        assertTrue(gift.isFinishing());
    }

    /** The texts that a view and its children show. */
    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // Collects text only from shown TextViews and walks child groups depth first, so hidden
        // rows do not count.
        if (view instanceof TextView && view.isShown()) {
            texts.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }

    /** Shows the main screen's tab of that type and waits until its page shows the text. */
    private static View showTab(MainActivity main, int type, String text) throws InterruptedException {
        // fragments is indexed by tab type. The page is taken right after selection, and the wait
        // also fails if it has no view yet.
        main.selectTab(type);
        View page = main.fragments.get(type).getView();
        runUntil(() -> page != null && texts(page).contains(text), 5000);
        return page;
    }

    @Test
    public void tabsShowTheBackendsLists() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Each tab type waits for one text from the server's list and then checks another from the
        // same page.
        assertTrue(texts(showTab(main, 0, "开启星空桌面")).contains("开启悬浮宠物"));
        assertTrue(texts(showTab(main, 1, "消消乐")).contains("跳一跳"));
        assertTrue(texts(showTab(main, 2, "幸运刮刮乐")).contains("最高可得5000金币"));
        List<String> cash = texts(showTab(main, 3, "每日任务"));
        assertTrue(cash.contains("+300金币"));
        assertTrue(cash.contains("用户138****2046"));
        assertTrue(cash.contains("1分钟前"));
        assertTrue(texts(showTab(main, 4, "0.3元")).contains("50元"));
    }

    @Test
    public void cashDetailsShowTheirThreeLists() throws Exception {
        // The tab extra selects the initial page, here 1.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CashDetailActivity.class).putExtra("tab", 1);
        CashDetailActivity details = Robolectric.buildActivity(CashDetailActivity.class, intent).setup().get();
        assertEquals(1, details.viewPager.getCurrentItem());
        assertEquals("金币明细", details.tabLayout.getTitleView(1).getText().toString());
        String[][] expected = {{"微信提现", "已到账"}, {"新用户奖励", "+10000"}, {"当前余额", "0.30元"}};
        for (int tab = 0; tab < 3; tab++) {
            ((View) details.tabLayout.getTitleView(tab).getParent().getParent()).performClick();
            View page = details.fragments.get(tab).getView();
            String[] rows = expected[tab];
            runUntil(() -> texts(page).contains(rows[0]) && texts(page).contains(rows[1]), 5000);
            assertEquals(tab, details.viewPager.getCurrentItem());
        }
    }

    @Test
    public void skinNeedingOverlayPermissionShowsGuideUntilGranted() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView skins = showTab(main, 0, "开启悬浮宠物").findViewById(R.id.tabRv);
        // Drains intents the main screen started earlier, so later checks only see those caused by
        // the taps.
        while (nextStarted(main) != null) {
            shadowOf(main).getNextStartedActivity();
        }
        // The skin at position 4 is locked: a tap starts nothing and keeps its label.
        TextView locked = skins.findViewHolderForAdapterPosition(4).itemView.findViewById(R.id.btn_enable);
        locked.performClick();
        assertNull(nextStarted(main));
        assertEquals("开启樱花飘落", locked.getText().toString());

        // The skin at position 2 needs the overlay permission. Without it, a tap starts both the
        // guide and the system overlay settings screen.
        TextView overlay = skins.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.btn_enable);
        overlay.performClick();
        Intent guideIntent = shadowOf(main).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(main).getNextStartedActivity().getAction());
        assertEquals(GuideActivity.class.getName(), guideIntent.getComponent().getClassName());
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, guideIntent).setup().get();
        // The guide shows its float section and hides the usage section; tapping its image closes
        // it, and the skin stays off.
        assertEquals(View.VISIBLE, guide.findViewById(R.id.float_hw).getVisibility());
        assertEquals(View.GONE, guide.findViewById(R.id.usage).getVisibility());
        guide.imageView.performClick();
        assertTrue(guide.isFinishing());
        assertEquals("开启悬浮宠物", overlay.getText().toString());

        // Once overlays are allowed, a tap enables the skin: the label flips, nothing starts, and
        // enabled_skin is stored as 2.
        ShadowSettings.setCanDrawOverlays(true);
        overlay.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The row is looked up again after idling because the adapter rebinds it.
        overlay = skins.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.btn_enable);
        assertEquals("关闭悬浮宠物", overlay.getText().toString());
        assertNull(nextStarted(main));
        assertEquals(2, SPUtils.getInstance().getInt("enabled_skin"));
    }

    /**
     * The game URLs these tests expect start with this base.
     */
    private static final String HOST = "http://api-server.example:8090";

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 300 rounds of 20 ms real sleep followed by an idle, about 6 s in all. Unlike
        // runUntil, the looper's clock does not advance.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private static GameListView showGameList() throws InterruptedException {
        // A plain host activity holds the view, built with an empty attribute set. currentGames is
        // set once the game list has arrived.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        GameListView view = new GameListView(host, Robolectric.buildAttributeSet().build());
        host.setContentView(view);
        waitFor(() -> view.currentGames != null);
        shadowOf(Looper.getMainLooper()).idle();
        return view;
    }

    private static String nameAt(GameListView view, int position) {
        // Reads the name label of the row at an adapter position, not a data index.
        View item = view.gameRecycler.findViewHolderForAdapterPosition(position).itemView;
        return ((TextView) item.findViewById(R.id.tv_name)).getText().toString();
    }

    @Test
    public void gameListShowsGamesWithAnAdRowAfterNine() throws Exception {
        GameListView view = showGameList();
        List<GameEntry> rows = view.gameAdapter.getData();
        // Twelve games plus two ad rows, at data indexes 9 and 13.
        assertEquals(12 + 2, rows.size());
        // Adapter position 1 holds data index 0, so adapter positions run one ahead of the data
        // here.
        assertEquals("消消乐", nameAt(view, 1));
        for (int i = 0; i < rows.size(); i++) {
            assertEquals("row " + i, i == 9 || i == 13 ? GameEntry.TYPE_AD : GameEntry.TYPE_GAME, rows.get(i).getItemType());
        }
        // Adapter position 10 is the ad row at data index 9, and its first child is that entry's
        // ad view.
        view.gameRecycler.scrollToPosition(10);
        shadowOf(Looper.getMainLooper()).idle();
        View adRow = view.gameRecycler.findViewHolderForAdapterPosition(10).itemView;
        assertEquals(rows.get(9).getAdView(), ((ViewGroup) adRow).getChildAt(0));
        // With nothing played yet, the recent row is hidden.
        assertEquals(View.GONE, view.recentRecycler.getVisibility());
    }

    @Test
    public void searchFindsGamesByNameAndTellsWhenNoneMatch() throws Exception {
        GameListView view = showGameList();
        view.searchEdit.setText("跳");
        // The search button and the keyboard search action both filter by name. No match gives the
        // not-found toast and an empty list.
        view.headerView.findViewById(R.id.btn_search).performClick();
        waitFor(() -> view.currentGames.size() == 1);
        assertEquals("跳一跳", view.currentGames.get(0).getGameName());
        assertEquals(1, view.gameAdapter.getData().size());

        view.searchEdit.setText("不存在的游戏");
        view.searchEdit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> view.currentGames.isEmpty());
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(android.R.id.message);
        assertEquals("没有找到任何游戏", toast.getText().toString());
        assertEquals(0, view.gameAdapter.getData().size());

        // Clearing the text restores all 14 rows without another search.
        view.searchEdit.setText("");
        assertEquals(14, view.gameAdapter.getData().size());
    }

    @Test
    public void tapOpensTheGameAndMarksItPlayed() throws Exception {
        GameListView view = showGameList();
        assertEquals("五子棋", nameAt(view, 5));
        // Adapter position 5 is data index 4. Tapping it starts GameActivity with that game's play
        // URL.
        view.gameRecycler.findViewHolderForAdapterPosition(5).itemView.performClick();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(HOST + "/game/play/g05", started.getStringExtra("gameUrl"));
        // the game played moves to the top, flagged as often played, and into the recent row
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("五子棋", nameAt(view, 1));
        assertTrue(view.gameAdapter.getData().get(0).isOftenPlay());
        assertEquals(View.VISIBLE, view.recentRecycler.getVisibility());
        assertEquals(1, view.recentAdapter.getData().size());
        // The recent list is stored as a JSON array of game ids.
        assertEquals("[\"g05\"]", SPUtils.getInstance().getString("db_lately_play_game"));
    }

    @Test
    public void gameListStopsRetryingAdsOnceItIsGone() throws Exception {
        // An empty feed id makes feed ads fail, and each failure bumps the counter.
        AdConfig.getInstance().setFeedId(""); // no feed ad can load
        int[] errors = new int[1];
        AdConfig.getInstance().callback = new AdConfig.AdCallback() {
            public void onAdError(AdPreloader.LoadError error) {
                errors[0]++;
            }

            public void onGetCoin(Activity activity) {
            }

            public void onAdTime(Activity activity) {
            }
        };
        GameListView view = showGameList();
        ((ViewGroup) view.getParent()).removeView(view);
        int before = errors[0];
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(before, errors[0]);
    }

    private static GameActivity startGame() {
        // The game URL and id arrive as extras, and the WebView must load that URL.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameActivity.class)
                .putExtra("gameUrl", HOST + "/game/play/g02").putExtra("gameId", "g02");
        GameActivity game = Robolectric.buildActivity(GameActivity.class, intent).setup().get();
        assertEquals(HOST + "/game/play/g02", shadowOf(game.webView).getLastLoadedUrl());
        return game;
    }

    @Test
    public void rewardRingFillsOverTheDurationThenShowsTheCoinButton() {
        // With the choreographer paused, animation frames follow the looper clock rather than
        // every idle().
        ShadowChoreographer.setPaused(true); // frames follow the clock, not each idle()
        List<String> calls = new ArrayList<>();
        // A 4 s ring with 2 s of delay. By 2 s the ad callback has fired once, the ring is partly
        // filled and the coin button is still hidden.
        AdConfig.getInstance().durationSeconds = 4;
        AdConfig.getInstance().delaySeconds = 2;
        AdConfig.getInstance().callback = new AdConfig.AdCallback() {
            public void onAdError(AdPreloader.LoadError error) {
            }

            public void onGetCoin(Activity activity) {
                calls.add("coin");
            }

            public void onAdTime(Activity activity) {
                calls.add("ad");
            }
        };
        GameActivity game = startGame();
        assertEquals(View.VISIBLE, game.rewardLayout.getVisibility());
        runFor(2000);
        assertTrue(game.progressView.getProgress() > 0 && game.progressView.getProgress() < 100);
        assertEquals(View.GONE, game.getCoinButton.getVisibility());
        assertEquals(List.of("ad"), calls);

        // After 4.1 s in all, past the 4 s duration, the ring is full, the coin button shows and
        // the progress text hides.
        runFor(2100);
        assertEquals(100f, game.progressView.getProgress(), 0f);
        assertEquals(View.VISIBLE, game.getCoinButton.getVisibility());
        assertEquals(View.GONE, game.progressText.getVisibility());

        // Claiming reports coin once and hides the button again.
        game.getCoinButton.performClick();
        assertEquals(List.of("ad", "coin"), calls);
        assertEquals(View.GONE, game.getCoinButton.getVisibility());
    }

    /** Lets the clock run in frame-sized steps, so that each step draws a frame. */
    private static void runFor(long millis) {
        // 20 ms steps, so a 2000 ms run draws about 100 frames.
        for (long t = 0; t < millis; t += 20) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    private static void back(Activity activity) {
        // Sends only the down event. The game screen handles each such call as one back press.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void backTwiceAsksBeforeLeavingTheGame() {
        GameActivity game = startGame();
        // With durationSeconds reset to 0, the reward ring stays hidden.
        assertEquals(View.GONE, game.rewardLayout.getVisibility());
        // Presses 2.1 s apart do not ask. The third press comes right after the second, and that
        // pair opens the confirmation.
        back(game);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        back(game);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        back(game);
        // The game uses the framework AlertDialog, not the androidx one, so ShadowAlertDialog
        // finds it.
        android.app.AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertEquals("确定要退出游戏吗?", shadowOf(dialog).getMessage().toString());
        assertFalse(game.isFinishing());
        // Confirming finishes the game activity.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(game.isFinishing());
    }
}
