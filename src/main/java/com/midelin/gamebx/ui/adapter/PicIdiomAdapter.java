/*
 * Binds the idiom answer cells and hides the word text for hidden items. The background is chosen
 * in order: the selected cell first, then a cell with an empty word, and otherwise the default tip
 * background.
 */
package com.midelin.gamebx.ui.adapter;

import com.blankj.utilcode.util.StringUtils;
import com.game.app.model.PicIdiomItem;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lzmy.com.R;

import java.util.List;

public class PicIdiomAdapter extends BaseQuickAdapter<PicIdiomItem, BaseViewHolder> {
    /**
     * Starts at 1, so the cell at adapter position 1 is drawn as selected until a caller changes
     * it.
     */
    public int selectedPosition = 1;

    public PicIdiomAdapter(List<PicIdiomItem> data) {
        super(R.layout.item_pic_idiom_view, data);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        // Only stores the value, so the cells change only when they are rebound, for example after
        // notifyDataSetChanged.
        this.selectedPosition = selectedPosition;
    }

    @Override
    public void convert(BaseViewHolder helper, PicIdiomItem item) {
        helper.setText(R.id.wordTv, item.getWord());
        helper.setVisible(R.id.wordTv, !item.isHidden());

        int background = R.mipmap.bg_tip_word;
        if (selectedPosition == helper.getAdapterPosition()) {
            background = R.mipmap.img_word_empty_select;
        }
        else if (StringUtils.isEmpty(item.getWord())) {
            background = R.mipmap.img_word_empty;
        }
        helper.setBackgroundRes(R.id.wordTv, background);
    }
}
