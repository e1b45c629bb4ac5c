/*
 * Binds a scratch-off card with three slots and a coin reward. Each slot shows its description and
 * either its number text or its image, never both, depending on whether the slot has an image URL.
 * The three slot blocks run the same steps with different view ids, so changing how one slot
 * renders means changing all three.
 */
package com.midelin.gamebx.ui.adapter;

import com.dev.android.utils.ValueUtils;
import com.support.app.media.image.loader.ImageLoader;
import com.game.app.model.ScratchOffCard;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lzmy.com.R;

public class SSYX_ScratchOffAdapter extends BaseQuickAdapter<ScratchOffCard, BaseViewHolder> {
    protected SSYX_ScratchOffAdapter() {
        // The layout id passed is 0, and the constructor is protected, so only subclasses or
        // classes in this package create the adapter.
        super(0);
    }

    @Override
    public void convert(BaseViewHolder helper, ScratchOffCard item) {
        helper.setText(R.id.numberTv, item.getNumber());

        // getFirstSlot must not return null, because its description is read right away.
        ScratchOffCard.ScratchOffSlot firstSlot = item.getFirstSlot();
        helper.setText(R.id.firstDescribeTv, firstSlot.getDescription());

        String firstImgUrl = firstSlot.getImageUrl();
        // With a null or empty URL the number text is shown and the image is gone. Otherwise the
        // image is shown, loaded with img_mouse as its default resource, and the number text is
        // gone.
        if (ValueUtils.Text.isEmpty(firstImgUrl)) {
            helper.setGone(R.id.firstNumberTv, true);
            helper.setGone(R.id.firstImgIv, false);
            helper.setText(R.id.firstNumberTv, firstSlot.getNumber());
        }
        else {
            helper.setGone(R.id.firstNumberTv, false);
            helper.setGone(R.id.firstImgIv, true);
            ImageLoader.displayImage(mContext, firstImgUrl, R.mipmap.img_mouse, helper.getView(R.id.firstImgIv));
        }

        // The second slot follows the same rule as the first, and the second slot must not be null
        // either.
        ScratchOffCard.ScratchOffSlot secondSlot = item.getSecondSlot();
        helper.setText(R.id.secondDescribeTv, secondSlot.getDescription());

        String secondImgUrl = secondSlot.getImageUrl();
        if (ValueUtils.Text.isEmpty(secondImgUrl)) {
            helper.setGone(R.id.secondNumberTv, true);
            helper.setGone(R.id.secondImgIv, false);
            helper.setText(R.id.secondNumberTv, secondSlot.getNumber());
        }
        else {
            helper.setGone(R.id.secondNumberTv, false);
            helper.setGone(R.id.secondImgIv, true);
            ImageLoader.displayImage(mContext, secondImgUrl, R.mipmap.img_mouse, helper.getView(R.id.secondImgIv));
        }

        // The third slot follows the same rule as the first, and the third slot must not be null
        // either.
        ScratchOffCard.ScratchOffSlot thirdSlot = item.getThirdSlot();
        helper.setText(R.id.thirdDescribeTv, thirdSlot.getDescription());

        String thirdImgUrl = thirdSlot.getImageUrl();
        if (ValueUtils.Text.isEmpty(thirdImgUrl)) {
            helper.setGone(R.id.thirdNumberTv, true);
            helper.setGone(R.id.thirdImgIv, false);
            helper.setText(R.id.thirdNumberTv, thirdSlot.getNumber());
        }
        else {
            helper.setGone(R.id.thirdNumberTv, false);
            helper.setGone(R.id.thirdImgIv, true);
            ImageLoader.displayImage(mContext, thirdImgUrl, R.mipmap.img_mouse, helper.getView(R.id.thirdImgIv));
        }

        // The coin block is bound after the three slots and does not depend on them.
        ImageLoader.displayImage(mContext, item.getCoinImageUrl(), R.mipmap.img_coin_money, helper.getView(R.id.coinImgIv));

        helper.setText(R.id.coinCountTv, item.getCoinCount());
        helper.setText(R.id.coinDescribeTv, item.getCoinDescription());
    }
}
