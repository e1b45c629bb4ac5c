package com.gamebox.app.ui.listener;

import android.os.Bundle;

import com.game.app.model.DrawResult;
import com.midelin.gamebx.ui.activity.LuckDrawActivity;
import com.midelin.gamebx.ui.activity.RewardVideoActivity;

/** Another reward's dialog: the reward video that claims it carries the reward's id. */
public class DrawRewardListener extends DrawResultListener {
    private final DrawResult result;

    public DrawRewardListener(LuckDrawActivity activity, DrawResult result) {
        super(activity);
        this.result = result;
    }

    @Override
    public void onResult(boolean positive) {
        if (positive) {
            Bundle extras = videoExtras();
            extras.putInt("reward_id", result.getRewardId());
            LuckDrawActivity.openRewardPageForResult(activity, RewardVideoActivity.class, extras, 0);
        } else {
            LuckDrawActivity.checkNoChance(activity);
        }
    }
}
