/*
 * Shows each tip word in a cell, and shows the delete icon only when the item's showDelete flag is
 * true, because setGone keeps the view visible on true and removes it on false.
 */
package com.midelin.gamebx.ui.adapter;

import com.game.app.model.AnswerTipItem;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lzmy.com.R;

import java.util.List;

public class AnswerTipAdapter extends BaseQuickAdapter<AnswerTipItem, BaseViewHolder> {
    public AnswerTipAdapter(List<AnswerTipItem> data) {
        super(R.layout.item_answer_tip_view, data);
    }

    @Override
    public void convert(BaseViewHolder helper, AnswerTipItem item) {
        helper.setText(R.id.wordTv, item.getWord());
        helper.setGone(R.id.delIv, item.isShowDelete());
    }
}
