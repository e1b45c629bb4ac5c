package com.midelin.gamebx.ui.activity;

import android.app.Activity;
import android.content.Intent;

import com.blankj.utilcode.util.ToastUtils;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.gamebox.app.manager.AdManager;
import com.gamebox.app.manager.AdReporter;
import com.gamebox.app.manager.AppConfigManager;
import com.gamebox.app.manager.AppStateManager;
import com.gamebox.app.manager.PicIdiomManager;
import com.gamebox.app.ui.BaseActivity;
import com.gamebox.app.util.ClassNameConstants;

/**
 * Plays the video of an ad scene (extra ClassNameConstants.EXTRA_AD_SCENE): a reward video, or a
 * full-screen video when the extra is_reward_video is false. Returns RESULT_OK with the extras it
 * was given (such as goods_id) once the video was watched to the end, else RESULT_CANCELED.
 */
public class RewardVideoActivity extends BaseActivity {
    public int scene;
    public boolean watched;

    @Override
    public void initData() {
        scene = getIntent().getIntExtra(ClassNameConstants.EXTRA_AD_SCENE, 0);
        if (getIntent().getBooleanExtra("is_reward_video", true)) {
            TTRewardVideoAd ad = AdManager.getInstance().takeRewardVideoAd();
            if (ad == null) {
                noVideo();
                return;
            }
            ad.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                @Override
                public void onAdShow() {
                    AdReporter.getInstance().reportShow(RewardVideoActivity.this, scene);
                }

                @Override
                public void onAdVideoBarClick() {
                    AdReporter.getInstance().reportClick(RewardVideoActivity.this, scene);
                }

                @Override
                public void onAdClose() {
                    finishWithResult();
                }

                @Override
                public void onVideoComplete() {
                }

                @Override
                public void onVideoError() {
                    AdReporter.getInstance().reportError(RewardVideoActivity.this, scene);
                    finishWithResult();
                }

                @Override
                public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                    watched = rewardVerify;
                }

                @Override
                public void onSkippedVideo() {
                }
            });
            ad.showRewardVideoAd(this);
        } else {
            TTFullScreenVideoAd ad = AdManager.getInstance().takeVideoAd();
            if (ad == null) {
                noVideo();
                return;
            }
            ad.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                @Override
                public void onAdShow() {
                    AdReporter.getInstance().reportShow(RewardVideoActivity.this, scene);
                }

                @Override
                public void onAdVideoBarClick() {
                    AdReporter.getInstance().reportClick(RewardVideoActivity.this, scene);
                }

                @Override
                public void onAdClose() {
                    finishWithResult();
                }

                @Override
                public void onVideoComplete() {
                    watched = true;
                }

                @Override
                public void onSkippedVideo() {
                }
            });
            ad.showFullScreenVideoAd(this);
        }
    }

    public final void noVideo() {
        AdReporter.getInstance().report(this, scene);
        ToastUtils.showShort("视频还没准备好，请稍后再试！");
        finishWithResult();
    }

    public final void finishWithResult() {
        // a watched video counts for the new-user task (1300) or skips the picture question (1501)
        if (watched && !isFinishing() && scene == 1300) {
            AppStateManager.getInstance().addTaskCount(AppStateManager.KEY_VIDEO_TASK,
                    AppConfigManager.getInstance().getVideoTaskTarget());
        } else if (watched && !isFinishing() && scene == 1501) {
            PicIdiomManager.getInstance().skip(getIntent().getStringExtra(ClassNameConstants.KEY_STATUS));
        }
        setResult(watched ? Activity.RESULT_OK : Activity.RESULT_CANCELED, new Intent().putExtras(getIntent()));
        finish();
    }
}
