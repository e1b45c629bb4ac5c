/*
 * Binds scratch-off rows in two layouts chosen by item type. Type 1 shows a title, number and
 * description, and type 2 shows the number and description plus a coin image, count and text. The
 * item's type picks the layout registered in the constructor.
 */
package com.midelin.gamebx.ui.adapter;

import com.support.app.media.image.loader.ImageLoader;
import com.game.app.model.ScratchOffMultiItem;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lzmy.com.R;

import java.util.List;

public class CommonScratchOffAdapter extends BaseMultiItemQuickAdapter<ScratchOffMultiItem, BaseViewHolder> {
    public CommonScratchOffAdapter(List<ScratchOffMultiItem> data) {
        super(data);
        addItemType(1, R.layout.item_common_scratch_off_one);
        addItemType(2, R.layout.item_common_scratch_off_two);
    }

    @Override
    public void convert(BaseViewHolder helper, ScratchOffMultiItem item) {
        int itemViewType = helper.getItemViewType();
        // Types other than 1 and 2 fall through the switch and leave the row's views as the layout
        // or an earlier bind left them.
        switch (itemViewType) {
            case 1:
                helper.setText(R.id.titleTv, item.getTitle());
                helper.setText(R.id.numberTv, item.getNumber());
                helper.setText(R.id.desTv, item.getDescription());
                break;
            case 2:
                helper.setText(R.id.numberTv, item.getNumber());
                helper.setText(R.id.desTv, item.getDescription());

                // The coin image is loaded from the item's URL, with img_coin_money passed as the
                // default resource.
                ImageLoader.displayImage(mContext, item.getCoinImageUrl(), R.mipmap.img_coin_money, helper.getView(R.id.coinImgIv));

                helper.setText(R.id.coinCountTv, item.getCoinCount());
                helper.setText(R.id.coinDescribeTv, item.getCoinDescription());
                break;
        }
    }
}
