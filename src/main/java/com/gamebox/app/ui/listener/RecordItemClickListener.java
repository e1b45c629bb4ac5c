package com.gamebox.app.ui.listener;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.midelin.gamebx.ui.activity.LotteryRecordActivity;

/** The records are for reading: a tap on a row opens nothing. */
public class RecordItemClickListener implements BaseQuickAdapter.OnItemClickListener {
    public RecordItemClickListener(LotteryRecordActivity activity) {
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
    }
}
