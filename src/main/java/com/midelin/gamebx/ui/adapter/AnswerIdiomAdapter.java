/*
 * Binds each idiom word to a grid cell and picks the cell's background from a shared selected
 * position and the item's wrong and filled flags. Callers set selectedPosition and then rebind
 * rows to change how the cells look.
 */
package com.midelin.gamebx.ui.adapter;

import com.game.app.model.IdiomWordItem;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lzmy.com.R;

import java.util.List;

public class AnswerIdiomAdapter extends BaseQuickAdapter<IdiomWordItem, BaseViewHolder> {
    /**
     * -1 matches no adapter position, so no cell gets the red wrong style until a position is set.
     */
    public int selectedPosition = -1;

    public AnswerIdiomAdapter(List<IdiomWordItem> data) {
        super(R.layout.item_answer_idiom_view, data);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @Override
    public void convert(BaseViewHolder helper, IdiomWordItem item) {
        helper.setText(R.id.wordTv, item.getWord());

        int background = R.drawable.shape_word_yellow_10;
        if (selectedPosition == helper.getAdapterPosition() && item.isWrong()) {
            background = R.drawable.shape_word_red_10;
        }
        else if (item.isFilled()) {
            background = R.drawable.shape_word_fill_10;
        }
        helper.setBackgroundRes(R.id.wordTv, background);
    }
}
