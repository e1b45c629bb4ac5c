/*
 * Shows a sign-in reward dialog. initData reads the streak count and coin amount from the
 * launching intent and fills the two texts. initView then either renders a preloaded express ad
 * under a bouncing hint image or hides every ad view, and marks the background of each day cell up
 * to the streak. The two bottom buttons report through the static callback, true for the double
 * button and false for the acknowledge button, and then close the activity. The day marking reads
 * signInDay, so it only reflects the intent's count if initData has already run.
 */
package com.midelin.gamebx.ui.activity;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.SizeUtils;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.game.app.model.AdConfig;
import com.gamebox.app.callback.OnDialogResultListener;
import com.gamebox.app.manager.AdManager;
import com.gamebox.app.manager.AdReporter;
import com.gamebox.app.manager.AppConfigManager;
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

@ContentView(R.layout.activity_sign_in_dialog)
public class SignInDialogActivity extends BaseDialogActivity {
    /**
     * Intent extra keys. The count is read as an int and the coin amount as a String, so callers
     * must put the extras with those types.
     */
    public static final String EXTRA_SIGN_IN_COUNT = ClassNameConstants.KEY_SIGN_IN_COUNT;
    public static final String EXTRA_COIN_NUMBER = ClassNameConstants.KEY_COIN_NUMBER;

    /**
     * Static, so one listener serves every instance of this dialog. It is read only when a button
     * is clicked, and when it is null the dialog just closes.
     */
    public static OnDialogResultListener callback;

    @ViewInject(R.id.coinNumberTv)
    public TextView coinNumberTv;

    @ViewInject(R.id.signInCountTv)
    public TextView signInCountTv;

    @ViewInject(R.id.signInTv1)
    public TextView day1Tv;
    @ViewInject(R.id.signInTv2)
    public TextView day2Tv;
    @ViewInject(R.id.signInTv3)
    public TextView day3Tv;
    @ViewInject(R.id.signInTv4)
    public TextView day4Tv;
    @ViewInject(R.id.signInTv5)
    public TextView day5Tv;
    @ViewInject(R.id.signInTv6)
    public TextView day6Tv;
    @ViewInject(R.id.signInTv7)
    public TextView day7Tv;

    @ViewInject(R.id.adTitleLl)
    public LinearLayout adTitleLayout;
    @ViewInject(R.id.adConFl)
    public RelativeLayout adContainer;
    @ViewInject(R.id.animIv)
    public ImageView animIv;
    @ViewInject(R.id.adBtnCv)
    public ShadowLayout adButtonLayout;

    /**
     * Taken from AdManager in initView. It stays null when ads are off or none was ready, which
     * onDestroy checks before destroying it.
     */
    public TTNativeExpressAd expressAd;

    public int signInDay = 0;
    public boolean loaded = false;

    @Override
    public void initData() {
        // A missing count defaults to 1, so the first day cell is still marked.
        signInDay = getIntent().getIntExtra(EXTRA_SIGN_IN_COUNT, 1);

        signInCountTv.setText(String.valueOf(signInDay));
        // A coin extra of "50" shows "+50". A missing or non-String extra makes getStringExtra
        // return null, which String.format prints as "+null".
        coinNumberTv.setText(String.format("+%s", getIntent().getStringExtra(EXTRA_COIN_NUMBER)));
    }

    @Override
    public void initView() {
        AdConfig config = AppConfigManager.getInstance().adConfig;
        // A missing config counts as enabled, so the ad shows until a loaded config turns it off.
        if (null == config ? true : config.isSignInAdEnabled()) {
            expressAd = AdManager.getInstance().getExpressAd();
            if (null != expressAd) {
                // 启动动画
                AnimationSet animationSet = new AnimationSet(true);
                // Moves the hint image from -10 to +10 pixels vertically over 200 ms and back
                // again, repeating without end until onDestroy clears it.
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
                // Three separate ExpressAdListener instances, each given position 2 and the same
                // three views, serve the interaction, dislike and download callbacks. The download
                // listener is attached only for download-type ads.
                expressAd.setExpressInteractionListener(new ExpressAdListener(this, 2, adContainer, adTitleLayout, adButtonLayout));
                expressAd.setDislikeCallback(this, new ExpressAdListener(this, 2, adContainer, adTitleLayout, adButtonLayout));
                if (expressAd.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
                    expressAd.setDownloadListener(new ExpressAdListener(this, 2, adContainer, adTitleLayout, adButtonLayout));
                }
                // render is called only after every listener is attached, so callbacks raised by
                // rendering find their listeners in place.
                expressAd.render();
            }
            else {
                // Position 2 is reported as a load failure when the slot is enabled but no express
                // ad was preloaded.
                AdReporter.getInstance().reportLoadFail(this, 2);
                // 隐藏广告
                adTitleLayout.setVisibility(View.GONE);
                adButtonLayout.setVisibility(View.GONE);
                adContainer.setVisibility(View.GONE);
            }
        }
        else {
            // 隐藏广告
            adTitleLayout.setVisibility(View.GONE);
            adButtonLayout.setVisibility(View.GONE);
            adContainer.setVisibility(View.GONE);
        }
        // 已签到的天数依次标记金币背景
        switch (signInDay) {
            // No case breaks before case 1, so a count of n marks day n and every day below it.
            // For example, 3 marks days 3, 2 and 1. Counts outside 1 to 7 match no case and mark
            // nothing.
            case 7:
                day7Tv.setBackgroundResource(R.mipmap.img_sign_in_coin);
            case 6:
                day6Tv.setBackgroundResource(R.mipmap.img_sign_in_coin);
            case 5:
                day5Tv.setBackgroundResource(R.mipmap.img_sign_in_coin);
            case 4:
                day4Tv.setBackgroundResource(R.mipmap.img_sign_in_coin);
            case 3:
                day3Tv.setBackgroundResource(R.mipmap.img_sign_in_coin);
            case 2:
                day2Tv.setBackgroundResource(R.mipmap.img_sign_in_coin);
            case 1:
                day1Tv.setBackgroundResource(R.mipmap.img_sign_in_coin);
                break;
        }
    }

    @Event(R.id.adConFl)
    private void onAdClick(View v) {
        // A click rejected by ClickGuard.isValidClick is dropped with no effect. The same gate
        // opens each click handler here.
        if (!ClickGuard.isValidClick()) {
            return;
        }
        // Width and height are converted from pixels to dp before the call. For example, 1080 px
        // on a density-3 screen becomes 360.
        TapUtils.tap(adContainer, SizeUtils.px2dp(adContainer.getWidth()),
                SizeUtils.px2dp(adContainer.getHeight()));
    }

    @Event(R.id.doubleTv)
    private void onDoubleClick(View v) {
        if (!ClickGuard.isValidClick()) {
            return;
        }
        if (null != callback) {
            // true means the double option was chosen. The activity finishes whether or not a
            // listener is set.
            callback.onResult(true);
        }
        finish();
    }

    @Event(R.id.KnowBtnTv)
    private void onKnowClick(View v) {
        if (!ClickGuard.isValidClick()) {
            return;
        }
        if (null != callback) {
            // false means the user only acknowledged the reward.
            callback.onResult(false);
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
