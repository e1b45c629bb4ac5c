/*
 * Binds tip word cells. A cell whose word is null or empty gets the filled drawable, any other
 * cell gets the tip mipmap background, and the word text is set either way.
 */
package com.midelin.gamebx.ui.adapter;

import com.blankj.utilcode.util.StringUtils;
import com.game.app.model.PicTipItem;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lzmy.com.R;

import java.util.List;

public class PicTipAdapter extends BaseQuickAdapter<PicTipItem, BaseViewHolder> {
    public PicTipAdapter(List<PicTipItem> data) {
        super(R.layout.item_pic_tip_view, data);
    }

    @Override
    public void convert(BaseViewHolder helper, PicTipItem item) {
        helper.setText(R.id.wordTv, item.getWord());

        int background = R.mipmap.bg_tip_word;
        if (StringUtils.isEmpty(item.getWord())) {
            background = R.drawable.shape_word_fill_10;
        }
        helper.setBackgroundRes(R.id.wordTv, background);
    }
}
