/*
 * Binds goods cards with an image, title, original price, a video-watch progress button and a
 * stock line. Taps on the button go to the adapter's child click listener.
 */
package com.midelin.gamebx.ui.adapter;

import com.game.app.model.GoodsItem;
import com.gamebox.app.util.ImageLoader;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lzmy.com.R;

import java.util.List;

public class GoodsAdapter extends BaseQuickAdapter<GoodsItem, BaseViewHolder> {

    public GoodsAdapter(List<GoodsItem> data) {
        super(R.layout.item_goods_view, data);
    }

    @Override
    public void convert(BaseViewHolder helper, GoodsItem item) {
        ImageLoader.loadImage(helper.getView(R.id.iv_image) , item.getImageUrl(), R.mipmap.goods, mContext);
        helper.setText(R.id.tv_title, item.getTitle());
        helper.setText(R.id.tv_price, String.format("原价：¥%.2f", item.getPrice()));
        // For example, 2 videos watched out of 5 gives 看视频免费领取（2/5）.
        helper.setText(R.id.btn_look_video, String.format("看视频免费领取（%d/%d）", item.getWatchedCount(), item.getVideoCount()));
        int stock = item.getStock();
        // A stock of 0 appends 补货中 to the text and shows iv_loot_all below, and any other stock
        // hides that view.
        helper.setText(R.id.tv_stock, String.format("库存剩余%d件%s", stock, stock == 0 ? " 补货中" : ""));
        helper.setGone(R.id.iv_loot_all, stock == 0);
        helper.addOnClickListener(R.id.btn_look_video);
    }
}
