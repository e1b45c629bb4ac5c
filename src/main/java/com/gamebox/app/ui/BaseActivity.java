/*
 * Gives every screen one onCreate sequence and a main-thread handler whose messages go to an
 * overridable handleMessage. Subclasses override only the no-op hooks they need, and initHooks is
 * the one step they can reorder as a whole. Pending delayed messages are dropped in onDestroy
 * before the screen is torn down.
 */
package com.gamebox.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.appcompat.app.AppCompatActivity;

import org.xutils.x;

/**
 * Base of the app's screens: injects the xUtils views (@ContentView, @ViewInject, @Event), then
 * calls the hooks in this order: readIntentExtras, initStatusBar, initView, initListener,
 * onSetupEmpty, initData, initAfterLaunch. Messages sent through sendDelayedMessage come to
 * handleMessage until releaseHandler.
 */
public class BaseActivity extends AppCompatActivity {
    /**
     * Bound to the main looper, so handleMessage runs on the UI thread whichever thread sends the
     * message.
     */
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            BaseActivity.this.handleMessage(msg);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection runs before any hook, so injected views are already bound when
        // readIntentExtras and initView use them.
        x.view().inject(this);
        readIntentExtras();
        initStatusBar();
        // Kept as one overridable step so a subclass can change the order of view and data setup
        // without touching the steps around it.
        initHooks();
        initAfterLaunch();
    }

    /** The view and data hooks; BaseDialogActivity takes the data first. */
    protected void initHooks() {
        initView();
        initListener();
        onSetupEmpty();
        initData();
    }

    public void readIntentExtras() {
    }

    public void initStatusBar() {
    }

    public void initView() {
    }

    public void initListener() {
    }

    public void onSetupEmpty() {
    }

    public void initData() {
    }

    public void initAfterLaunch() {
    }

    public void handleMessage(Message msg) {
    }

    public void sendDelayedMessage(int what, long delayMillis) {
        handler.sendEmptyMessageDelayed(what, delayMillis);
    }

    public void releaseHandler() {
        // A null token removes every pending callback and message on this handler.
        handler.removeCallbacksAndMessages(null);
    }

    public void openActivity(Class<?> page) {
        openActivity(page, null);
    }

    public void openActivity(Class<?> page, Bundle extras) {
        Intent intent = new Intent(this, page);
        // With null extras the page starts from a bare intent.
        if (extras != null) {
            intent.putExtras(extras);
        }
        startActivity(intent);
    }

    public void openActivityForResult(Class<?> page, Bundle extras, int requestCode) {
        Intent intent = new Intent(this, page);
        if (extras != null) {
            intent.putExtras(extras);
        }
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void onDestroy() {
        // Released before super.onDestroy so no queued message reaches the screen while it is
        // being destroyed.
        releaseHandler();
        super.onDestroy();
    }
}
