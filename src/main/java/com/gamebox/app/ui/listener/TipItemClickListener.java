package com.gamebox.app.ui.listener;

import android.view.View;

import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.game.app.model.PicIdiomItem;
import com.game.app.model.PicTipItem;
import com.gamebox.app.manager.PicIdiomManager;
import com.midelin.gamebx.ui.activity.PicAnswerActivity;

import java.util.List;

/**
 * A tap on an offered word puts it into the selected slot; the next empty slot is selected. With
 * every slot filled the answer is checked: a right one goes to the backend, at a wrong one the
 * first wrong slot is selected and the user is told.
 */
public class TipItemClickListener implements BaseQuickAdapter.OnItemClickListener {
    private final PicAnswerActivity activity;

    public TipItemClickListener(PicAnswerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        PicTipItem tip = activity.tipAdapter.getItem(position);
        List<PicIdiomItem> slots = activity.idiomAdapter.getData();
        PicIdiomItem slot = activity.idiomAdapter.getItem(activity.idiomAdapter.getSelectedPosition());
        if (StringUtils.isEmpty(tip.getWord()) || slot.isHidden()) {
            return;
        }
        IdiomItemClickListener.clear(activity, slot);
        slot.setWord(tip.getWord());
        slot.tipPosition = position;
        tip.setWord("");
        activity.tipAdapter.notifyItemChanged(position);
        int empty = -1;
        int wrong = -1;
        StringBuilder answer = new StringBuilder();
        for (int i = 1; i < slots.size() - 1; i++) {
            PicIdiomItem item = slots.get(i);
            if (empty < 0 && StringUtils.isEmpty(item.getWord())) {
                empty = i;
            }
            if (wrong < 0 && !item.getAnswer().equals(item.getWord())) {
                wrong = i;
            }
            answer.append(item.getWord());
        }
        if (empty > 0) {
            activity.idiomAdapter.setSelectedPosition(empty);
        } else if (wrong > 0) {
            activity.idiomAdapter.setSelectedPosition(wrong);
            ToastUtils.showShort("答案不对，再想想");
        } else {
            PicIdiomManager.getInstance().submitAnswer(activity, answer.toString());
        }
        activity.idiomAdapter.notifyDataSetChanged();
    }
}
