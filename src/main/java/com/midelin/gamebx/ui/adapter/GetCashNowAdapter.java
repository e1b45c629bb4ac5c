/*
 * Binds each cash-out winner to a row with an avatar resource, nickname, time and amount, and
 * shows the bottom divider only when the item's showBottomLine flag is true.
 */
package com.midelin.gamebx.ui.adapter;

import com.game.app.model.CashWinnerItem;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lzmy.com.R;

import java.util.List;

public class GetCashNowAdapter extends BaseQuickAdapter<CashWinnerItem, BaseViewHolder> {
    public GetCashNowAdapter(List<CashWinnerItem> data) {
        super(R.layout.item_get_cash_now_view, data);
    }

    @Override
    public void convert(BaseViewHolder helper, CashWinnerItem item) {
        helper.setBackgroundRes(R.id.headIv, item.getHeadRes());
        helper.setText(R.id.nickNameTv, item.getNickName());
        helper.setText(R.id.timeTv, item.getTime());
        helper.setText(R.id.countTv, item.getCount());
        helper.setGone(R.id.bottomLineView, item.isShowBottomLine());
    }
}
