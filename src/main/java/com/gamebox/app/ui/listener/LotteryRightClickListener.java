package com.gamebox.app.ui.listener;

import android.view.View;

import com.midelin.gamebx.ui.activity.LotteryActivity;
import com.midelin.gamebx.ui.activity.LotteryRecordActivity;

/** Opens the lottery records. */
public class LotteryRightClickListener implements View.OnClickListener {
    private final LotteryActivity activity;

    public LotteryRightClickListener(LotteryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        LotteryActivity.openPage(activity, LotteryRecordActivity.class);
    }
}
