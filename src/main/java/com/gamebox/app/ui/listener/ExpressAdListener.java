package com.gamebox.app.ui.listener;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.gamebox.app.manager.AdReporter;

/**
 * A screen's express ad: the rendered ad goes into its container and the views that go with it
 * (title, button) show; a failed or disliked ad hides them all. Events are reported per scene.
 */
public class ExpressAdListener implements TTNativeExpressAd.ExpressAdInteractionListener,
        TTAdDislike.DislikeInteractionCallback, TTAppDownloadListener {
    protected final Activity activity;
    private final int scene;
    private final ViewGroup container;
    private final View[] extras;

    public ExpressAdListener(Activity activity, int scene, ViewGroup container, View... extras) {
        this.activity = activity;
        this.scene = scene;
        this.container = container;
        this.extras = extras;
    }

    private void show(int visibility) {
        container.setVisibility(visibility);
        for (View view : extras) {
            view.setVisibility(visibility);
        }
    }

    @Override
    public void onAdClicked(View view, int type) {
        AdReporter.getInstance().reportClick(activity, scene);
    }

    @Override
    public void onAdShow(View view, int type) {
        AdReporter.getInstance().reportShow(activity, scene);
    }

    @Override
    public void onRenderFail(View view, String msg, int code) {
        AdReporter.getInstance().reportError(activity, scene);
        show(View.GONE);
    }

    @Override
    public void onRenderSuccess(View view, float width, float height) {
        container.removeAllViews();
        container.addView(view);
        show(View.VISIBLE);
    }

    @Override
    public void onSelected(int position, String value) {
        container.removeAllViews();
        show(View.GONE);
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onIdle() {
    }

    @Override
    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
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
}
