/*
 * Binds skin items to cards that show a lock badge, the selection state, an enable button label
 * and a preview image. Taps on the button go to the base adapter's child click listener.
 */
package com.midelin.gamebx.ui.adapter;

import com.gamebox.app.util.ImageLoader;
import com.game.app.model.BeautifyItem;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lzmy.com.R;

import java.util.List;

/**
 * 美化
 */
public class BeautifyAdapter extends BaseQuickAdapter<BeautifyItem, BaseViewHolder> {

    public int selectedPosition = -1;

    public BeautifyAdapter(List<BeautifyItem> data) {
        super(R.layout.item_beautify_view, data);
    }

    @Override
    public void convert(BaseViewHolder helper, BeautifyItem item) {
        // The comparison uses one less than the adapter position, so selectedPosition 0 marks the
        // row at adapter position 1.
        int pos = helper.getAdapterPosition() - 1;
        boolean unlocked = item.isUnlocked();
        // Exactly one badge is shown: the lock only when the item is not unlocked and unlockType
        // is not 0, and the unlock badge in every other case.
        helper.setGone(R.id.iv_lock, !unlocked && item.getUnlockType() != 0);
        helper.setGone(R.id.iv_unlock, unlocked || item.getUnlockType() == 0);

        helper.getView(R.id.root).setSelected(pos == selectedPosition);

        String title = "皮肤美化";
        if (item.getName() != null) {
            title = item.getName();
        }
        String prefix = "开启";
        if (item.isEnabled()) {
            prefix = "关闭";
        }

        // The label is the prefix joined to the title, so an enabled item with a null name reads
        // 关闭皮肤美化.
        helper.setText(R.id.btn_enable, String.format("%s%s", prefix, title));
        ImageLoader.loadImage(helper.getView(R.id.imageView) , item.getImageUrl(), R.mipmap.beautify, mContext);
        helper.addOnClickListener(R.id.btn_enable);
    }
}
