package com.gamebox.app.ui.listener;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.midelin.gamebx.ui.activity.LotteryRecordActivity;

/** A pull on the list loads the records again from their first page. */
public class RecordRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    private final LotteryRecordActivity activity;

    public RecordRefreshListener(LotteryRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        LotteryRecordActivity.requestRefresh(activity);
    }
}
