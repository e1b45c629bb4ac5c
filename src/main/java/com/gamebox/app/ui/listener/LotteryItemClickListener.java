package com.gamebox.app.ui.listener;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.midelin.gamebx.ui.activity.LotteryActivity;
import com.midelin.gamebx.ui.activity.LotteryRecordActivity;

/** A row of the latest draw opens the lottery records. */
public class LotteryItemClickListener implements BaseQuickAdapter.OnItemClickListener {
    private final LotteryActivity activity;

    public LotteryItemClickListener(LotteryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        LotteryActivity.openPage(activity, LotteryRecordActivity.class);
    }
}
