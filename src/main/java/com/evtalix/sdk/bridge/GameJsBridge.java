package com.evtalix.sdk.bridge;

import android.webkit.JavascriptInterface;

import com.evtalix.sdk.ui.GameActivity;

/** The game page's "GameJs" object: lets the page close the game. */
public class GameJsBridge {
    private final GameActivity activity;

    public GameJsBridge(GameActivity activity) {
        this.activity = activity;
    }

    /**
     * Called on the WebView's JavaScript thread, so finishing is posted to the UI thread.
     */
    @JavascriptInterface
    public void closeGame() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.finish();
            }
        });
    }
}
