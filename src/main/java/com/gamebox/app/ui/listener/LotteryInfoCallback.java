package com.gamebox.app.ui.listener;

import com.blankj.utilcode.util.ToastUtils;
import com.game.app.model.LotteryInfo;
import com.gamebox.app.callback.DataCallback;
import com.midelin.gamebx.ui.activity.LotteryActivity;

/** Shows the lottery info on its page, or the backend's message when it has none. */
public class LotteryInfoCallback implements DataCallback {
    private final LotteryActivity activity;

    public LotteryInfoCallback(LotteryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object data) {
        LotteryActivity.showLotteryInfo(activity, (LotteryInfo) data);
    }

    @Override
    public void onFailure(Object message) {
        ToastUtils.showShort(String.valueOf(message));
    }
}
