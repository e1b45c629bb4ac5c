package com.gamebox.app.ui.listener;

import android.view.View;

import com.blankj.utilcode.util.StringUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.game.app.model.PicIdiomItem;
import com.midelin.gamebx.ui.activity.PicAnswerActivity;

/** A tap on an answer slot selects it and gives its word back to the offered words. */
public class IdiomItemClickListener implements BaseQuickAdapter.OnItemClickListener {
    private final PicAnswerActivity activity;

    public IdiomItemClickListener(PicAnswerActivity activity) {
        this.activity = activity;
    }

    /** Empties a slot, the offered word that filled it showing again. */
    static void clear(PicAnswerActivity activity, PicIdiomItem slot) {
        if (!StringUtils.isEmpty(slot.getWord()) && slot.tipPosition >= 0) {
            activity.tipAdapter.getItem(slot.tipPosition).setWord(slot.getWord());
            activity.tipAdapter.notifyItemChanged(slot.tipPosition);
        }
        slot.setWord("");
        slot.tipPosition = -1;
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        PicIdiomItem slot = activity.idiomAdapter.getItem(position);
        if (slot.isHidden()) {
            return;
        }
        clear(activity, slot);
        activity.idiomAdapter.setSelectedPosition(position);
        activity.idiomAdapter.notifyDataSetChanged();
    }
}
