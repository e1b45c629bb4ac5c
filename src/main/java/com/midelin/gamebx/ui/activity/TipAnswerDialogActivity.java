/*
 * Shows a tip dialog whose title and text come from the intent that createIntent builds. When
 * showAd is on, it also shows a preloaded express ad under a bouncing hint image, reported under
 * the caller's ad position. After rendering that ad it opens RewardVideoActivity, but only when a
 * user token exists and a reward video is ready. initView relies on showAd and adPosition having
 * been set by initData. The close button finishes the dialog, and onDestroy releases the ad and
 * stops the animation.
 */
package com.midelin.gamebx.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.StringUtils;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.gamebox.app.manager.AdManager;
import com.gamebox.app.manager.AdReporter;
import com.gamebox.app.manager.AppStateManager;
import com.gamebox.app.ui.BaseDialogActivity;
import com.gamebox.app.ui.listener.ExpressAdListener;
import com.gamebox.app.util.ClassNameConstants;
import com.gamebox.app.util.ClickGuard;
import com.gamebox.app.util.TapUtils;
import com.lihang.ShadowLayout;
import com.lzmy.com.R;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_tip_answer_dialog)
public class TipAnswerDialogActivity extends BaseDialogActivity {
    public static final String EXTRA_TITLE = ClassNameConstants.KEY_TIP_TITLE;
    public static final String EXTRA_CONTENT = ClassNameConstants.KEY_TIP_CONTENT;
    public static final String EXTRA_SHOW_AD = ClassNameConstants.KEY_SHOW_AD;
    public static final String EXTRA_AD_POSITION = ClassNameConstants.KEY_AD_POSITION;

    @ViewInject(R.id.titleTv)
    public TextView titleTv;

    @ViewInject(R.id.tipContentTv)
    public TextView tipContentTv;

    @ViewInject(R.id.adTitleLl)
    public LinearLayout adTitleLayout;
    @ViewInject(R.id.adConFl)
    public RelativeLayout adContainer;
    @ViewInject(R.id.animIv)
    public ImageView animIv;
    @ViewInject(R.id.adBtnCv)
    public ShadowLayout adButtonLayout;

    public TTNativeExpressAd expressAd;

    public boolean showAd = true;
    /**
     * Starts at 1506, but initData replaces it with the extra, or with 1404 when the extra is
     * missing.
     */
    public int adPosition = 1506;
    public boolean loaded = false;

    /**
     * Puts all four extras that initData reads, so an intent from here never falls back on
     * initData's defaults.
     */
    public static Intent createIntent(Context context, String title, String content,
                                       boolean showAd, int adPosition) {
        Intent intent = new Intent();
        intent.setClass(context, TipAnswerDialogActivity.class);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_CONTENT, content);
        intent.putExtra(EXTRA_SHOW_AD, showAd);
        intent.putExtra(EXTRA_AD_POSITION, adPosition);
        return intent;
    }

    @Override
    public void initData() {
        titleTv.setText(getIntent().getStringExtra(EXTRA_TITLE));
        tipContentTv.setText(getIntent().getStringExtra(EXTRA_CONTENT));
        adPosition = getIntent().getIntExtra(EXTRA_AD_POSITION, 1404);
        // A missing flag defaults to true, so an intent without it shows the ad.
        showAd = getIntent().getBooleanExtra(EXTRA_SHOW_AD, true);
    }

    @Override
    public void initView() {
        // With showAd off, all three ad views are hidden, and neither the express ad nor the
        // reward video is attempted.
        if (!showAd) {
            // 隐藏广告
            adTitleLayout.setVisibility(View.GONE);
            adButtonLayout.setVisibility(View.GONE);
            adContainer.setVisibility(View.GONE);
        }
        else {
            expressAd = AdManager.getInstance().getExpressAd();
            if (null == expressAd) {
                // A missing express ad is reported as a load failure under the caller's position
                // rather than a fixed one.
                AdReporter.getInstance().reportLoadFail(this, adPosition);
                // 隐藏广告
                adTitleLayout.setVisibility(View.GONE);
                adButtonLayout.setVisibility(View.GONE);
                adContainer.setVisibility(View.GONE);
            }
            else {
                // 启动动画
                AnimationSet animationSet = new AnimationSet(true);
                // The same endless bob as the sign-in dialog: -10 to +10 pixels and back every 200
                // ms, until onDestroy clears it.
                TranslateAnimation translateAnimation = new TranslateAnimation(
                        Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, 0f,
                        Animation.ABSOLUTE, -10f, Animation.ABSOLUTE, 10f
                );
                translateAnimation.setDuration(200);
                translateAnimation.setRepeatMode(Animation.REVERSE);
                translateAnimation.setRepeatCount(Animation.INFINITE);
                animationSet.addAnimation(translateAnimation);
                animIv.startAnimation(translateAnimation);
                // 开始渲染
                adTitleLayout.setVisibility(View.VISIBLE);
                adContainer.setVisibility(View.VISIBLE);
                adButtonLayout.setVisibility(View.GONE);
                // Each of the three listeners receives adPosition, so events are attributed to the
                // caller's slot.
                expressAd.setExpressInteractionListener(new ExpressAdListener(this, adPosition, adContainer, adTitleLayout, adButtonLayout));
                expressAd.setDislikeCallback(this, new ExpressAdListener(this, adPosition, adContainer, adTitleLayout, adButtonLayout));
                if (expressAd.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
                    expressAd.setDownloadListener(new ExpressAdListener(this, adPosition, adContainer, adTitleLayout, adButtonLayout));
                }
                expressAd.render();
                // 展示激励视频广告
                if (StringUtils.isEmpty(AppStateManager.getInstance().getUserToken())) {
                    return;
                }
                if (AdManager.getInstance().isRewardVideoReady()) {
                    // Opens the video with an empty Bundle while this dialog stays beneath it.
                    openActivity(RewardVideoActivity.class, new Bundle());
                }
            }

        }
    }

    @Event(R.id.adConFl)
    private void onAdClick(View v) {
        if (!ClickGuard.isValidClick()) {
            return;
        }
        // The container size is passed in dp, converted from pixels, just as in the sign-in
        // dialog.
        TapUtils.tap(adContainer, SizeUtils.px2dp(adContainer.getWidth()),
                SizeUtils.px2dp(adContainer.getHeight()));
    }

    @Event(R.id.closeBtn)
    private void onCloseClick(View v) {
        if (!ClickGuard.isValidClick()) {
            return;
        }
        finish();
    }

    @Override
    public void onDestroy() {
        // An exception while destroying the ad or clearing the animation is only logged, so
        // super.onDestroy still runs.
        try {
            if (null != expressAd) {
                expressAd.destroy();
            }
            animIv.clearAnimation();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }
}
