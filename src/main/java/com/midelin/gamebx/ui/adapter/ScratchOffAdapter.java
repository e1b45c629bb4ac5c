package com.midelin.gamebx.ui.adapter;

import com.support.app.media.image.loader.ImageLoader;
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
        // bgIv and checkIv both use shape_btn_white_10 as their default image.
        ImageLoader.displayImage(mContext, item.getBackgroundUrl(), R.drawable.shape_btn_white_10, helper.getView(R.id.bgIv));
        ImageLoader.loadImage(helper.getView(R.id.checkIv) , item.getCheckImageUrl(), R.drawable.shape_btn_white_10, mContext);
    }
}
