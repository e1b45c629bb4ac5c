package com.gamebox.app.ui.listener;

import android.view.View;

import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.midelin.gamebx.ui.activity.MfzActivity;

/** A good's video button: plays a video for it while today's videos stay under the daily limit. */
public class GoodsChildClickListener implements BaseQuickAdapter.OnItemChildClickListener {
    protected final MfzActivity activity;

    public GoodsChildClickListener(MfzActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        if (activity.todayVideoCount >= activity.dailyLimit) {
            ToastUtils.showShort("今日视频次数已用完，明天再来吧！");
            return;
        }
        activity.startRewardVideo(activity.goodsList.get(position).getId());
    }
}
