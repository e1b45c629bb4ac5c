package com.gamebox.app.ui.listener;

import android.view.View;

import com.midelin.gamebx.ui.activity.LotteryActivity;

/** Closes the lottery page. */
public class LotteryBackClickListener implements View.OnClickListener {
    private final LotteryActivity activity;

    public LotteryBackClickListener(LotteryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
