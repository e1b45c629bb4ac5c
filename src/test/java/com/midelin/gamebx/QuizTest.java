package com.midelin.gamebx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SPUtils;
import com.evtalix.sdk.ad.AdConfig;
import com.evtalix.sdk.ad.AdPreloader;
import com.evtalix.sdk.entity.GameEntry;
import com.evtalix.sdk.ui.GameActivity;
import com.evtalix.sdk.ui.GameListView;
import com.gamebox.app.callback.OnDialogResultListener;
import com.gamebox.app.manager.AdManager;
import com.gamebox.app.manager.AppConfigManager;
import com.gamebox.server.BackendServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lzmy.com.R;
import com.midelin.gamebx.beautify.GuideActivity;
import com.midelin.gamebx.ui.activity.CashDetailActivity;
import com.midelin.gamebx.ui.activity.CoinDialogActivity;
import com.midelin.gamebx.ui.activity.MainActivity;
import com.midelin.gamebx.ui.activity.MfzActivity;
import com.midelin.gamebx.ui.activity.RewardVideoActivity;
import com.midelin.gamebx.ui.activity.SplashActivity;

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
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

/** Quiz and rewards (shared/JOBS.md G2 to G8, G11, G18, G21), against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class QuizTest {
    private static BackendServer backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = BackendServer.start();
    }

    /** The app's singletons outlive a test here as they outlive an activity on a device. */
    @Before
    public void freshInstall() throws Exception {
        SPUtils.getInstance().clear();
        backend.users.clear();
        JsonObject fresh = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(BackendServer.DATA_FILE)),
                StandardCharsets.UTF_8)).getAsJsonObject();
        for (String key : fresh.keySet()) {
            backend.data.add(key, fresh.get(key));
        }
        AppConfigManager.getInstance().adConfig = null;
        AppConfigManager.getInstance().initConfig = null;
        AppConfigManager.getInstance().tabOrder = null;
        AppConfigManager.getInstance().notices.clear();
        ShadowDialog.reset();
        AdConfig config = AdConfig.getInstance();
        config.callback = null;
        config.durationSeconds = 0;
        config.delaySeconds = 0;
        AdPreloader.getInstance().ads.clear();
    }

    /** Runs the main looper in steps of 100 ms of its clock, with time for the backend's answers. */
    private static void runUntil(BooleanSupplier done, int maxMillis) throws InterruptedException {
        for (int t = 0; t < maxMillis && !done.getAsBoolean(); t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertTrue("still waiting after " + maxMillis + " ms", done.getAsBoolean());
    }

    /** The app lets one click through per half second of real time. */
    private static void click(View view) throws InterruptedException {
        Thread.sleep(600);
        view.performClick();
    }

    private static Intent nextStarted(Activity activity) {
        return shadowOf(activity).peekNextStartedActivity();
    }

    /** Starts the splash screen and waits for the update dialog or the main screen. */
    private static SplashActivity runSplash() throws InterruptedException {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        runUntil(() -> nextStarted(splash) != null || ShadowDialog.getLatestDialog() != null, 15000);
        return splash;
    }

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
        assertEquals(View.VISIBLE, dialog.getButton(DialogInterface.BUTTON_POSITIVE).getVisibility());
        assertNull(nextStarted(splash));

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
        assertEquals("立即更新", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        dialog.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(dialog.isShowing());
        assertNull(nextStarted(splash));

        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        runUntil(() -> nextStarted(splash) != null, 5000);
        Intent install = nextStarted(splash);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void mainScreenShowsConfiguredTabsBalanceAndPolicyDialogsOnce() throws Exception {
        JsonArray order = new JsonArray();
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
        assertEquals("10000", main.coinCountText.getText().toString());
        assertEquals("≈1.00元", main.coinCashText.getText().toString());
        assertEquals("0.30元", main.cashText.getText().toString());

        runUntil(() -> ShadowDialog.getLatestDialog() != null, 3000);
        AlertDialog privacy = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, privacy.getButton(DialogInterface.BUTTON_POSITIVE).getVisibility());
        privacy.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        runUntil(() -> ShadowDialog.getLatestDialog() != privacy, 1000);
        ShadowDialog.getLatestDialog().dismiss();

        ShadowDialog.reset();
        main.finish();
        MainActivity second = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(ShadowDialog.getLatestDialog());
        assertNotNull(second.mainViewPager.getAdapter());
    }

    @Test
    public void coinDialogReportsDoubleAndNext() throws Exception {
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

        CoinDialogActivity again = Robolectric.buildActivity(CoinDialogActivity.class, intent).setup().get();
        click(again.nextLayout);
        assertTrue(result[1]);
        assertTrue(again.isFinishing());
    }

    private static TextView goodsButton(MfzActivity mfz) {
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = mfz.goodsRecyclerView;
        return list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_look_video);
    }

    @Test
    public void watchedVideoAdvancesGoodAndDailyLimitStopsVideos() throws Exception {
        AdManager.getInstance().preloadRewardVideoAd();
        shadowOf(Looper.getMainLooper()).idle();
        MfzActivity mfz = Robolectric.buildActivity(MfzActivity.class).setup().get();
        TextView button = goodsButton(mfz);
        assertEquals("看视频免费领取（0/52）", button.getText().toString());

        button.performClick();
        Intent video = shadowOf(mfz).getNextStartedActivityForResult().intent;
        assertEquals(RewardVideoActivity.class.getName(), video.getComponent().getClassName());
        assertEquals(1, video.getIntExtra("goods_id", 0));
        shadowOf(mfz).receiveResult(video, Activity.RESULT_OK, new Intent().putExtras(video));
        button = goodsButton(mfz);
        assertEquals("看视频免费领取（1/52）", button.getText().toString());
        assertEquals(1, SPUtils.getInstance().getInt("video_count_1"));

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
        Dialog video = ShadowDialog.getLatestDialog();
        assertTrue(video.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        video.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        RewardVideoActivity activity = controller.get();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(5, shadowOf(activity).getResultIntent().getIntExtra("goods_id", 0));

        shadowOf(Looper.getMainLooper()).idle();
        RewardVideoActivity skipped = Robolectric.buildActivity(RewardVideoActivity.class, intent).setup().get();
        ShadowDialog.getLatestDialog().dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(skipped.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(skipped).getResultCode());
    }

    /** The texts that a view and its children show. */
    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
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
        main.selectTab(type);
        View page = main.fragments.get(type).getView();
        runUntil(() -> page != null && texts(page).contains(text), 5000);
        return page;
    }

    @Test
    public void tabsShowTheBackendsLists() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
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
        while (nextStarted(main) != null) {
            shadowOf(main).getNextStartedActivity();
        }
        TextView locked = skins.findViewHolderForAdapterPosition(4).itemView.findViewById(R.id.btn_enable);
        locked.performClick();
        assertNull(nextStarted(main));
        assertEquals("开启樱花飘落", locked.getText().toString());

        TextView overlay = skins.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.btn_enable);
        overlay.performClick();
        Intent guideIntent = shadowOf(main).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(main).getNextStartedActivity().getAction());
        assertEquals(GuideActivity.class.getName(), guideIntent.getComponent().getClassName());
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, guideIntent).setup().get();
        assertEquals(View.VISIBLE, guide.findViewById(R.id.float_hw).getVisibility());
        assertEquals(View.GONE, guide.findViewById(R.id.usage).getVisibility());
        guide.imageView.performClick();
        assertTrue(guide.isFinishing());
        assertEquals("开启悬浮宠物", overlay.getText().toString());

        ShadowSettings.setCanDrawOverlays(true);
        overlay.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        overlay = skins.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.btn_enable);
        assertEquals("关闭悬浮宠物", overlay.getText().toString());
        assertNull(nextStarted(main));
        assertEquals(2, SPUtils.getInstance().getInt("enabled_skin"));
    }

    private static final String HOST = "http://api-server.example:8090";

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private static GameListView showGameList() throws InterruptedException {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        GameListView view = new GameListView(host, Robolectric.buildAttributeSet().build());
        host.setContentView(view);
        waitFor(() -> view.currentGames != null);
        shadowOf(Looper.getMainLooper()).idle();
        return view;
    }

    private static String nameAt(GameListView view, int position) {
        View item = view.gameRecycler.findViewHolderForAdapterPosition(position).itemView;
        return ((TextView) item.findViewById(R.id.tv_name)).getText().toString();
    }

    @Test
    public void gameListShowsGamesWithAnAdRowAfterNine() throws Exception {
        GameListView view = showGameList();
        List<GameEntry> rows = view.gameAdapter.getData();
        assertEquals(12 + 2, rows.size());
        assertEquals("消消乐", nameAt(view, 1));
        for (int i = 0; i < rows.size(); i++) {
            assertEquals("row " + i, i == 9 || i == 13 ? GameEntry.TYPE_AD : GameEntry.TYPE_GAME, rows.get(i).getItemType());
        }
        view.gameRecycler.scrollToPosition(10);
        shadowOf(Looper.getMainLooper()).idle();
        View adRow = view.gameRecycler.findViewHolderForAdapterPosition(10).itemView;
        assertEquals(rows.get(9).getAdView(), ((ViewGroup) adRow).getChildAt(0));
        assertEquals(View.GONE, view.recentRecycler.getVisibility());
    }

    @Test
    public void searchFindsGamesByNameAndTellsWhenNoneMatch() throws Exception {
        GameListView view = showGameList();
        view.searchEdit.setText("跳");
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

        view.searchEdit.setText("");
        assertEquals(14, view.gameAdapter.getData().size());
    }

    @Test
    public void tapOpensTheGameAndMarksItPlayed() throws Exception {
        GameListView view = showGameList();
        assertEquals("五子棋", nameAt(view, 5));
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
        assertEquals("[\"g05\"]", SPUtils.getInstance().getString("db_lately_play_game"));
    }

    private static GameActivity startGame() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameActivity.class)
                .putExtra("gameUrl", HOST + "/game/play/g02").putExtra("gameId", "g02");
        GameActivity game = Robolectric.buildActivity(GameActivity.class, intent).setup().get();
        assertEquals(HOST + "/game/play/g02", shadowOf(game.webView).getLastLoadedUrl());
        return game;
    }

    @Test
    public void rewardRingFillsOverTheDurationThenShowsTheCoinButton() {
        ShadowChoreographer.setPaused(true); // frames follow the clock, not each idle()
        List<String> calls = new ArrayList<>();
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

        runFor(2100);
        assertEquals(100f, game.progressView.getProgress(), 0f);
        assertEquals(View.VISIBLE, game.getCoinButton.getVisibility());
        assertEquals(View.GONE, game.progressText.getVisibility());

        game.getCoinButton.performClick();
        assertEquals(List.of("ad", "coin"), calls);
        assertEquals(View.GONE, game.getCoinButton.getVisibility());
    }

    /** Lets the clock run in frame-sized steps, so that each step draws a frame. */
    private static void runFor(long millis) {
        for (long t = 0; t < millis; t += 20) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    private static void back(Activity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void backTwiceAsksBeforeLeavingTheGame() {
        GameActivity game = startGame();
        assertEquals(View.GONE, game.rewardLayout.getVisibility());
        back(game);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        back(game);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        back(game);
        android.app.AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertEquals("确定要退出游戏吗?", shadowOf(dialog).getMessage().toString());
        assertFalse(game.isFinishing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(game.isFinishing());
    }
}
