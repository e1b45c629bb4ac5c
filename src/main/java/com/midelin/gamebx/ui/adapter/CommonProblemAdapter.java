/*
 * Shows an expandable list of questions (view type 0) and their answers (view type 1), relying on
 * the base adapter's expand and collapse to insert or remove answer rows below a question. Tapping
 * a question toggles it, and ClickGuard drops taps it does not allow.
 */
package com.midelin.gamebx.ui.adapter;

import android.view.View;

import com.game.app.model.CommonProblemItem;
import com.game.app.model.ProblemAnswerItem;
import com.game.app.util.ClickGuard;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.lzmy.com.R;

public class CommonProblemAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

    /**
     * The list starts with null data. The constructor is protected, so only subclasses or classes
     * in this package create the adapter.
     */
    protected CommonProblemAdapter() {
        super(null);
    }

    @Override
    public void convert(BaseViewHolder helper, MultiItemEntity item) {
        int itemViewType = helper.getItemViewType();
        switch (itemViewType) {
            case 0:
                final CommonProblemItem problemItem = (CommonProblemItem) item;
                helper.setText(R.id.contentTv, problemItem.getContent());
                // The arrow icon reflects the expanded state at bind time and is redrawn when the
                // row is rebound after expanding or collapsing.
                helper.setBackgroundRes(R.id.rightIv, problemItem.isExpanded() ? R.mipmap.img_open : R.mipmap.img_close);

                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!ClickGuard.canClick()) {
                            return;
                        }
                        // The position is read at click time instead of at bind time, because
                        // expanding or collapsing earlier questions shifts the rows after them.
                        int pos = helper.getAdapterPosition();
                        if (problemItem.isExpanded()) {
                            collapse(pos);
                        } else {
                            expand(pos);
                        }
                    }
                });
                break;
            case 1:
                ProblemAnswerItem answerItem = (ProblemAnswerItem) item;
                helper.setText(R.id.contentTv, answerItem.getContent());
                break;
        }
    }
}
