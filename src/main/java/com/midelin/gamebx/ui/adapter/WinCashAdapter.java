/*
 * Binds win-cash lists with title rows (type 1) and content rows (type 2). A content row shows
 * title, description and coin texts plus an icon taken from one of three sources. With no icon URL
 * a local drawable resource is used, a URL ending in the animation suffix loads into a Lottie
 * view, and any other URL loads as an image. Exactly one of the two icon views is visible after
 * each bind.
 */
package com.midelin.gamebx.ui.adapter;

import com.blankj.utilcode.util.StringUtils;
import com.gamebox.app.util.ImageLoader;
import com.game.app.model.WinCashItem;
import com.gamebox.app.util.ClassNameConstants;

import com.airbnb.lottie.LottieAnimationView;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lzmy.com.R;

import java.util.List;

public class WinCashAdapter extends BaseMultiItemQuickAdapter<WinCashItem, BaseViewHolder> {
    public WinCashAdapter(List<WinCashItem> data) {
        super(data);
        addItemType(1, R.layout.item_title_win_cash_view);
        addItemType(2, R.layout.item_content_win_cash_view);
    }

    @Override
    public void convert(BaseViewHolder helper, WinCashItem item) {
        int itemViewType = helper.getItemViewType();
        switch (itemViewType) {
            case 1:
                helper.setText(R.id.titleTv, item.getTitle());
                break;
            case 2:
                helper.setText(R.id.titleTv, item.getTitle());
                helper.setText(R.id.desTv, item.getDescription());
                helper.setText(R.id.coinTv, item.getCoin());

                final String iconUrl = item.getIconUrl();
                // Both views are toggled on every bind because a recycled row may still be in the
                // other icon mode from an earlier item.
                if (StringUtils.isEmpty(iconUrl)) {
                    helper.setVisible(R.id.iconIv, true);
                    helper.setVisible(R.id.iconAnim, false);
                    helper.setImageResource(R.id.iconIv, item.getIconRes());
                }
                else {
                    // Animation files are played by Lottie, other URLs are loaded as images
                    if (iconUrl.endsWith(ClassNameConstants.ANIMATION_SUFFIX)) {
                        helper.setVisible(R.id.iconIv, false);
                        helper.setVisible(R.id.iconAnim, true);

                        LottieAnimationView iconAnim = helper.getView(R.id.iconAnim);
                        // The animation is loaded from the URL by Lottie. The suffix check above
                        // is case-sensitive, since endsWith compares characters exactly.
                        iconAnim.setAnimationFromUrl(iconUrl);
                    }
                    else {
                        helper.setVisible(R.id.iconIv, true);
                        helper.setVisible(R.id.iconAnim, false);

                        ImageLoader.loadImage(helper.getView(R.id.iconIv) , iconUrl, R.mipmap.icon_launcher, mContext);
                    }
                }
                break;
        }
    }
}
