/*
 * Fills a single-layout list row with a balance entry's title, number and time text, one text view
 * per field, and keeps no state between rows.
 */
package com.midelin.gamebx.ui.adapter;

import com.game.app.model.BalanceDetailItem;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lzmy.com.R;

import java.util.List;

public class BalanceDetailAdapter extends BaseQuickAdapter<BalanceDetailItem, BaseViewHolder> {
    public BalanceDetailAdapter(List<BalanceDetailItem> data) {
        super(R.layout.item_balance_detail_view, data);
    }

    @Override
    public void convert(BaseViewHolder helper, BalanceDetailItem item) {
        helper.setText(R.id.titleTv, item.getTitle());
        helper.setText(R.id.numberTv, item.getNumber());
        helper.setText(R.id.timeTv, item.getTime());
    }
}
