/*
 * Fills each coin record row with the item's title, number and time texts in a single layout,
 * setting one text view for each field.
 */
package com.midelin.gamebx.ui.adapter;

import com.game.app.model.CoinDetailItem;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lzmy.com.R;

import java.util.List;

public class CoinDetailAdapter extends BaseQuickAdapter<CoinDetailItem, BaseViewHolder> {
    public CoinDetailAdapter(List<CoinDetailItem> data) {
        super(R.layout.item_coin_detail_view, data);
    }

    @Override
    public void convert(BaseViewHolder helper, CoinDetailItem item) {
        helper.setText(R.id.titleTv, item.getTitle());
        helper.setText(R.id.numberTv, item.getNumber());
        helper.setText(R.id.timeTv, item.getTime());
    }
}
