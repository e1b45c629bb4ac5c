package com.gamebox.app.ui.listener;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.midelin.gamebx.ui.activity.LotteryRecordActivity;

/** The list's end asks for the records' next page. */
public class RecordLoadMoreListener implements BaseQuickAdapter.RequestLoadMoreListener {
    private final LotteryRecordActivity activity;

    public RecordLoadMoreListener(LotteryRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadMoreRequested() {
        LotteryRecordActivity.requestLoadMore(activity);
    }
}
