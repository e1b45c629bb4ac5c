/*
 * Binds each scratch-off cell with its title and description text and two images, a background and
 * a check image. Both images load from the item's URLs, with the same white rounded drawable as
 * the default resource.
 */
package com.midelin.gamebx.ui.adapter;

import com.gamebox.app.util.ImageLoader;
import com.game.app.model.ScratchOffCell;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lzmy.com.R;

import java.util.List;

public class ScratchOffAdapter extends BaseQuickAdapter<ScratchOffCell, BaseViewHolder> {
    public ScratchOffAdapter(List<ScratchOffCell> data) {
        super(R.layout.item_scratch_off_view, data);
    }

    @Override
    public void convert(BaseViewHolder helper, ScratchOffCell item) {
        helper.setText(R.id.titleTv, item.getTitle());
        helper.setText(R.id.desTv, item.getDescription());
        ImageLoader.loadImage(helper.getView(R.id.bgIv), item.getBackgroundUrl(), R.drawable.shape_btn_white_10, mContext);
        ImageLoader.loadImage(helper.getView(R.id.checkIv) , item.getCheckImageUrl(), R.drawable.shape_btn_white_10, mContext);
    }
}
