/*
 * Shows each string in the list as-is in the cashTv text view, one row per entry, so any
 * formatting of the amounts is done before the list is passed in.
 */
package com.midelin.gamebx.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lzmy.com.R;

import java.util.List;

public class SelfGetCashAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    public SelfGetCashAdapter(List<String> data) {
        super(R.layout.item_get_cash_view, data);
    }

    @Override
    public void convert(BaseViewHolder helper, String item) {
        helper.setText(R.id.cashTv, item);
    }
}
