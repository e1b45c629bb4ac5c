/*
 * Fills each cash record row with the item's title, number, time and state texts in a single
 * layout, and the adapter keeps no state beyond its list.
 */
package com.midelin.gamebx.ui.adapter;

import com.game.app.model.CashDetailItem;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lzmy.com.R;

import java.util.List;

public class CashDetailAdapter extends BaseQuickAdapter<CashDetailItem, BaseViewHolder> {
    public CashDetailAdapter(List<CashDetailItem> data) {
        super(R.layout.item_cash_detail_view, data);
    }

    @Override
    public void convert(BaseViewHolder helper, CashDetailItem item) {
        helper.setText(R.id.titleTv, item.getTitle());
        helper.setText(R.id.numberTv, item.getNumber());
        helper.setText(R.id.timeTv, item.getTime());
        helper.setText(R.id.stateTv, item.getState());
    }
}
