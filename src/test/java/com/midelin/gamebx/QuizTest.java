package com.midelin.gamebx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.Utils;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.evtalix.sdk.R;
import com.evtalix.sdk.ad.AdConfig;
import com.evtalix.sdk.ad.AdPreloader;
import com.evtalix.sdk.entity.GameEntry;
import com.evtalix.sdk.ui.GameActivity;
import com.evtalix.sdk.ui.GameListView;
import com.gamebox.server.GameListRoutes;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;
import org.xutils.x;

/** The quiz part: game list (G5) and game (G6). */
@RunWith(RobolectricTestRunner.class)
public class QuizTest {
    private static final String HOST = "http://api-server.example:8090";
    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        GameListRoutes.register(server);
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        // what the Application does at start-up: libraries and the game list's ad ids
        Application app = RuntimeEnvironment.getApplication();
        x.Ext.init(app);
        Utils.init(app);
        SPUtils.getInstance().clear();
        TTAdSdk.init(app, new TTAdConfig.Builder().appId("app").build());
        AdConfig config = AdConfig.getInstance();
        config.setFeedId("feed");
        config.setBannerId("banner");
        config.callback = null;
        config.durationSeconds = 0;
        config.delaySeconds = 0;
        AdPreloader.getInstance().ads.clear();
    }

    @After
    public void tearDown() {
        server.stop(0);
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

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
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertEquals("确定要退出游戏吗?", shadowOf(dialog).getMessage().toString());
        assertFalse(game.isFinishing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(game.isFinishing());
    }
}
