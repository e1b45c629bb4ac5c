/*
 * Binds lottery records with two row types. Type 1 is a header with a lottery number and an
 * optional strategy icon, and type 2 is a record with its number, a source icon and up to four
 * images. Each of the four image views takes the image at its own position in the item's list. Any
 * exception while binding a record is caught and printed, so that row is left partly bound.
 */
package com.midelin.gamebx.ui.adapter;

import android.widget.ImageView;

import com.game.app.model.LotteryImageItem;
import com.game.app.model.LotteryRecordItem;
import com.gamebox.app.util.ImageLoader;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lzmy.com.R;

import java.util.List;

public class LotteryRecordAdapter extends BaseMultiItemQuickAdapter<LotteryRecordItem, BaseViewHolder> {
    public LotteryRecordAdapter(List<LotteryRecordItem> data) {
        super(data);
        addItemType(1, R.layout.item_lottery_record_title_view);
        addItemType(2, R.layout.item_lottery_record_view);
    }

    @Override
    public void convert(BaseViewHolder helper, LotteryRecordItem item) {
        int itemViewType = helper.getItemViewType();
        switch (itemViewType) {
            case 1:
                helper.setText(R.id.lotteryNumberTv, item.getLotteryNumber());
                // setVisible keeps the view's layout space when it is hidden, unlike setGone, so
                // the header keeps the same height either way.
                helper.setVisible(R.id.strategyIv, item.isShowStrategy());
                break;
            case 2:
                try {
                    helper.setText(R.id.numberTv, item.getNumber());
                    // sourceType 0 selects the coin icon, and every other value selects the prize
                    // icon.
                    helper.setBackgroundRes(R.id.sourceIv, item.getSourceType() == 0 ? R.mipmap.img_lottery_source_coin : R.mipmap.img_lottery_source_prize);

                    // A null image list throws at the first size() call below, and the catch then
                    // skips all four image loads.
                    List<LotteryImageItem> imgList = item.getImages();
                    ImageView oneImgIv = helper.getView(R.id.oneImgIv);
                    ImageView twoImgIv = helper.getView(R.id.twoImgIv);
                    ImageView threeImgIv = helper.getView(R.id.threeImgIv);
                    ImageView fourImgIv = helper.getView(R.id.fourImgIv);

                    // Slots with no image get an empty string. With two images, slots one and two
                    // get their URLs and slots three and four get "".
                    String oneUrl = imgList.size() > 0 ? imgList.get(0).getImageUrl() : "";
                    String twoUrl = imgList.size() > 1 ? imgList.get(1).getImageUrl() : "";
                    String threeUrl = imgList.size() > 2 ? imgList.get(2).getImageUrl() : "";
                    String fourUrl = imgList.size() > 3 ? imgList.get(3).getImageUrl() : "";

                    ImageLoader.loadImage(oneImgIv, oneUrl, R.drawable.shape_self_white_10, mContext);
                    ImageLoader.loadImage(twoImgIv, twoUrl, R.drawable.shape_self_white_10, mContext);
                    ImageLoader.loadImage(threeImgIv, threeUrl, R.drawable.shape_self_white_10, mContext);
                    ImageLoader.loadImage(fourImgIv, fourUrl, R.drawable.shape_self_white_10, mContext);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }
}
