/*
 * Hosts an H5 game in a full-screen WebView, loading the URL passed in the launching intent and
 * exposing two JavaScript bridges, RewardVideo and GameJs, to the page. When the shared AdConfig
 * holds a callback and a nonzero duration, a draggable reward badge runs a progress animation over
 * that duration and reveals the get-coin button at 100%. Ad results and pause/resume changes flow
 * back into the page as calls to global JavaScript functions through runJavascript. The back key
 * works in two steps: the first press only arms exitPrompted and posts a delayed message, and a
 * later press opens the exit dialog.
 */
package com.evtalix.sdk.ui;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintSet;

import com.blankj.utilcode.util.ScreenUtils;

import com.evtalix.sdk.R;
import com.evtalix.sdk.ad.AdConfig;
import com.evtalix.sdk.bridge.AdShowListener;
import com.evtalix.sdk.bridge.GameJsBridge;
import com.evtalix.sdk.bridge.RewardVideoBridge;
import com.evtalix.sdk.view.CloseClickListener;
import com.evtalix.sdk.view.ExitDialog;
import com.evtalix.sdk.view.ExitDialogListener;
import com.evtalix.sdk.view.GameHandlerCallback;
import com.evtalix.sdk.view.GetCoinClickListener;
import com.evtalix.sdk.view.RefreshClickListener;
import com.cydavik.view.ArcProView;

public class GameActivity extends AppCompatActivity implements AdShowListener, View.OnTouchListener {
    /**
     * Set in onCreate; runJavascript uses it for every call back into the page, including ad
     * results and lifecycle notices.
     */
    public WebView webView;
    /**
     * Created near the end of onCreate with a GameHandlerCallback; onKeyDown posts what=1 to it
     * and onCreate may post what=10.
     */
    public Handler handler;

    public ArcProView progressView;
    public ImageButton getCoinButton;
    public TextView progressText;
    public ConstraintLayout rewardLayout;
    // 广告回调
    public AdConfig.AdCallback rewardCallback;
    //观看进度毫秒数
    public long rewardDuration;
    //延迟发送广告消息的毫秒数
    public long adShowDelay;

    //上次触摸的坐标
    public int lastTouchX = 0;
    /**
     * Raw screen coordinates of the last accepted touch point; each axis advances only when a move
     * along it stays on screen, so a blocked drag keeps measuring from the old point.
     */
    public int lastTouchY = 0;
    /**
     * Distance of the reward layout's top edge from the parent's top, in pixels, used as the TOP
     * constraint margin.
     */
    public int rewardTop;
    /**
     * Holds the gap between the reward layout's right edge and the screen's right edge
     * (screenWidth - getRight()), which becomes the END constraint margin.
     */
    public int rewardLeft;
    public String gameUrl;
    //是否已经按过一次返回键
    public boolean exitPrompted = false;
    //奖励进度动画
    public ValueAnimator valueAnimator;

    /**
     * Reads the intent extras (only gameUrl is used here), wires the buttons, decides whether the
     * reward badge runs, configures and loads the WebView, and then schedules the delayed ad
     * message.
     */
    @SuppressLint("JavascriptInterface")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game);
        Intent intent = getIntent();
        gameUrl = intent.getStringExtra("gameUrl");
        String gameId = intent.getStringExtra("gameId");
        String gameName = intent.getStringExtra("gameName");

        ImageButton btn_refresh = findViewById(R.id.btn_refresh);
        ImageButton btn_close = findViewById(R.id.btn_close);
        progressView = findViewById(R.id.arcProView);
        getCoinButton = findViewById(R.id.btn_get_coin);
        progressText = findViewById(R.id.tv_progress);
        rewardLayout = findViewById(R.id.cl_reward);

        //获取观看激励视频的配置参数
        rewardCallback = AdConfig.getInstance().callback;
        // Seconds from AdConfig become milliseconds; for example, durationSeconds 30 gives a 30000
        // ms animation.
        rewardDuration = AdConfig.getInstance().durationSeconds * 1000L;
        adShowDelay = AdConfig.getInstance().delaySeconds * 1000L;
        // The drag listener is attached before the visibility check, so it is wired even when the
        // layout ends up GONE.
        rewardLayout.setOnTouchListener(this);
        btn_refresh.setOnClickListener(new RefreshClickListener(this));
        btn_close.setOnClickListener(new CloseClickListener(this));
        // A missing callback or a zero duration hides the badge, attaches no coin listener and
        // creates no animator; valueAnimator then stays null, which onDestroy checks.
        if (rewardCallback == null || rewardDuration == 0) {
            //没有数据
            rewardLayout.setVisibility(View.GONE);
        } else {
            getCoinButton.setOnClickListener(new GetCoinClickListener(this));
            startProgressAnimation();
        }

        webView = findViewById(R.id.web_view);
        FrameLayout adContainer = findViewById(R.id.ad_view);
        WebSettings webSettings = webView.getSettings();
        //设置WebView属性，运行执行js脚本
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setDomStorageEnabled(true);//开启DOM存储
        //设置缓存路径
        webSettings.setAppCachePath(getApplicationContext().getCacheDir().getAbsolutePath());
        webSettings.setAllowFileAccess(true);// 设置允许访问文件数据
        webSettings.setAppCacheEnabled(true);//开启缓存
        webView.setWebChromeClient(new WebChromeClient());
        // The bridge receives the ad container so that page calls through RewardVideo can place
        // ads in it.
        RewardVideoBridge rewardVideoBridge = new RewardVideoBridge(this, adContainer);
        // RewardVideo and GameJs are the global object names the page's scripts use to reach the
        // bridges.
        webView.addJavascriptInterface(rewardVideoBridge, "RewardVideo");
        webView.addJavascriptInterface(new GameJsBridge(this), "GameJs");
        webView.loadUrl(gameUrl);
        // loadUrl is asynchronous, so the interaction ad is requested without waiting for the page
        // to finish loading.
        rewardVideoBridge.showInteractionAd();
        handler = new Handler(new GameHandlerCallback(this));
        // The message is scheduled only when a callback exists and the delay is nonzero; for
        // example, delaySeconds 5 posts what=10 5000 ms after creation for GameHandlerCallback to
        // handle.
        if (rewardCallback != null && adShowDelay != 0) {
            handler.sendEmptyMessageDelayed(10, adShowDelay);
        }
    }

    /**
     * 键盘事件
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // super.onKeyDown is skipped for back, so the default back handling never runs and the
        // activity is not finished from here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!exitPrompted) {
                exitPrompted = true;
                // Posts what=1 to the handler after 2000 ms; while exitPrompted stays true, each
                // back press opens the exit dialog.
                handler.sendEmptyMessageDelayed(1, 2000);
            } else {
                new ExitDialog("确定要退出游戏吗?", "再玩会", "不玩了", new ExitDialogListener(this)).show(this);
            }
            // 不执行父类点击事件
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }


    /**
     * Drags the reward layout. ACTION_DOWN records the raw touch point and the current offsets;
     * ACTION_MOVE shifts the offsets by the finger delta within screen bounds and rewrites the
     * layout's END and TOP constraints. Every event returns true, so the listener keeps receiving
     * the whole gesture.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int eventAction = event.getAction();
        //屏幕的宽度、屏幕的高度
        int screenWidth = ScreenUtils.getScreenWidth();
        int screenHeight = ScreenUtils.getScreenHeight();
        if (v.getId() == R.id.cl_reward) {
            switch (eventAction) {
                case MotionEvent.ACTION_DOWN:
                    lastTouchX = (int) event.getRawX();
                    lastTouchY = (int) event.getRawY();
                    rewardTop = rewardLayout.getTop();
                    rewardLeft = screenWidth - rewardLayout.getRight();
                    break;
                case MotionEvent.ACTION_MOVE://移动事件
                    int newX = (int) event.getRawX();
                    int newY = (int) event.getRawY();
                    int dX = newX - lastTouchX;
                    int dY = newY - lastTouchY;
                    int height = rewardLayout.getBottom() - rewardLayout.getTop();//按钮的高度
                    int width = rewardLayout.getRight() - rewardLayout.getLeft();//按钮的宽度

                    //设置水平方向不越界
                    if ((screenWidth - rewardLeft - width + dX) >= 0 && (rewardLeft - dX) >= 0) {
                        rewardLeft = rewardLeft - dX;
                        lastTouchX = newX;
                    }
                    //设置垂直方向不越界
                    if ((rewardTop + dY) >= 0 && (rewardTop + dY + height <= screenHeight)) {
                        rewardTop = rewardTop + dY;
                        lastTouchY = newY;
                    }

                    // Clones the parent's current constraints so that only this view's END and TOP
                    // anchors change, with the offsets above as margins.
                    ConstraintSet constraintSet = new ConstraintSet();
                    constraintSet.clone((ConstraintLayout) rewardLayout.getParent());

                    //0 为父布局，按钮相对父布局的右侧和顶部定位
                    constraintSet.connect(rewardLayout.getId(), ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, rewardLeft);
                    constraintSet.connect(rewardLayout.getId(), ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, rewardTop);
                    ConstraintLayout parent = (ConstraintLayout) rewardLayout.getParent();
                    constraintSet.applyTo(parent);
                    parent.setConstraintSet(null);
                    break;
            }
        }
        return true;

    }


    /**
     * Reapplies the immersive sticky full-screen flags each time the window regains focus, for
     * example after the exit dialog closes.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            View decorView = getWindow().getDecorView();
            //设置全屏
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }

    }

    /**
     * Evaluates the script without reading its result; below KitKat the call is skipped, so the
     * page receives nothing.
     */
    public void runJavascript(String script) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.evaluateJavascript(script, null);
        }
    }

    /**
     * Ad outcomes map to the page functions onAdShowSkip, onAdShowSuccess and onAdShowFailed,
     * which the loaded page must define.
     */
    @Override
    public void onAdShowSkip() {
        runJavascript("javascript:onAdShowSkip()");
    }

    @Override
    public void onAdShowSuccess() {
        runJavascript("javascript:onAdShowSuccess()");
    }

    @Override
    public void onAdShowFailed() {
        runJavascript("javascript:onAdShowFailed()");
    }


    /**
     * Pause and resume are reported to the page as onActivityHide and onActivityShow.
     */
    @Override
    public void onPause() {
        super.onPause();
        notifyHidden();
    }

    @Override
    public void onResume() {
        super.onResume();
        notifyShown();
    }

    public void notifyHidden() {
        runJavascript("javascript:onActivityHide()");
    }

    public void notifyShown() {
        runJavascript("javascript:onActivityShow()");
    }

    /**
     * Cancels the animator so that its update listener stops touching views after destruction; the
     * null check covers a hidden badge, for which no animator was created.
     */
    @Override
    public void onDestroy() {
        if (valueAnimator != null) {
            valueAnimator.cancel();
        }
        super.onDestroy();
    }

    /**
     * 启动进度动画
     */
    public final void startProgressAnimation() {
        // Animates from 0 to 100 over rewardDuration with an ease-in-out curve, driving the arc
        // and a whole-percent label such as 42%.
        valueAnimator = ValueAnimator.ofFloat(0, 100);
        valueAnimator.setDuration(rewardDuration);
        valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float animatedValue = (float) animation.getAnimatedValue();
                progressView.setProgress(animatedValue);
                progressText.setText(String.format("%.0f%%", animatedValue));
                // The badge switches only when the value equals 100, the animation's end value;
                // then the label hides and the get-coin button appears.
                if (animatedValue == 100) {
                    getCoinButton.setVisibility(View.VISIBLE);
                    progressText.setVisibility(View.GONE);
                }
            }
        });
        valueAnimator.start();
    }
}
