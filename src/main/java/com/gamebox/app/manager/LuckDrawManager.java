package com.gamebox.app.manager;

import android.app.Activity;

import com.game.app.model.DrawResult;
import com.gamebox.app.callback.OnDialogResultListener;
import com.gamebox.app.ui.listener.DrawResultListener;
import com.gamebox.app.ui.listener.DrawRewardListener;
import com.lzmy.com.R;
import com.midelin.gamebx.ui.activity.CoinDialogActivity;

import org.xutils.http.RequestParams;

/**
 * The lucky wheel's requests (query: the chances and the next prize; draw: take the next prize)
 * and its dialogs. The last answer is kept for the prize dialogs.
 */
public class LuckDrawManager {
    public static final String ACTION_QUERY = "page/luck/query";
    public static final String ACTION_DRAW = "page/luck/draw";
    public static final int AD_SCENE = 1704;

    private static final LuckDrawManager INSTANCE = new LuckDrawManager();

    public DrawResult result;

    public static LuckDrawManager getInstance() {
        return INSTANCE;
    }

    public RequestParams buildDrawParams(String action) {
        // A draw request carries only the common parameters.
        return AppStateManager.getInstance().buildParams(action);
    }

    /** A coin prize, already on the balance: the dialog offers a video to double it. */
    public void handleDraw(Activity activity, DrawResultListener listener) {
        showPrize(activity, "金币翻倍", listener);
    }

    /** Another reward (rewardCode names it): the dialog offers a video to claim it. */
    public void handleReward(Activity activity, String rewardCode, DrawRewardListener listener) {
        showPrize(activity, "看视频领取", listener);
    }

    private void showPrize(Activity activity, String button, OnDialogResultListener listener) {
        // The title comes from the kept result's reward code. The video offer shows only while
        // isDoubleEnabled is true.
        activity.startActivity(CoinDialogActivity.buildDoubleIntent(activity, "恭喜获得" + result.getRewardCode(),
                "继续抽奖", false, button, AppConfigManager.getInstance().isDoubleEnabled(), AD_SCENE, listener));
    }

    /** Closing the notice hands the one static callback back to the last draw's prize dialog under it. */
    public void showNoChance(Activity activity) {
        // Read before the notice opens, so the prize dialog's listener can be put back when the
        // notice answers.
        final OnDialogResultListener prize = CoinDialogActivity.callback;
        activity.startActivity(CoinDialogActivity.buildDoubleNowIntent(activity, activity.getString(R.string.str_no_chance),
                activity.getString(R.string.str_i_know), false, AppConfigManager.getInstance().isDoubleEnabled(),
                AD_SCENE, positive -> CoinDialogActivity.callback = prize));
    }
}
