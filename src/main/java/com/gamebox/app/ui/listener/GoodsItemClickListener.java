package com.gamebox.app.ui.listener;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.midelin.gamebx.ui.activity.MfzActivity;

/** A tap on a good does what its video button does. */
public class GoodsItemClickListener extends GoodsChildClickListener implements BaseQuickAdapter.OnItemClickListener {
    public GoodsItemClickListener(MfzActivity activity) {
        super(activity);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        onItemChildClick(adapter, view, position);
    }
}
