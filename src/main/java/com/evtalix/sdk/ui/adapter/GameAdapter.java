/*
 * Binds a mixed list of game rows and ad rows for a RecyclerView. The constructor maps each item
 * type to its own row layout. convert then fills a game row with the name, the player count, the
 * often-played flag and a Glide-loaded icon. It fills an ad row by moving the entry's ready-made
 * ad view into the holder's FrameLayout.
 */
package com.evtalix.sdk.ui.adapter;

import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.evtalix.sdk.R;
import com.evtalix.sdk.entity.GameEntry;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class GameAdapter extends BaseMultiItemQuickAdapter<GameEntry, BaseViewHolder> {

    public GameAdapter(List<GameEntry> data) {
        super(data);
        addItemType(GameEntry.TYPE_GAME, R.layout.item_game_list);
        addItemType(GameEntry.TYPE_AD, R.layout.item_ad_list);
    }

    @Override
    public void convert(BaseViewHolder helper, GameEntry item) {
        // Any item whose type is not TYPE_GAME is bound as an ad row.
        if (item.getItemType() == GameEntry.TYPE_GAME) {
            // Formats with the default locale, so a count of 1200 gives "1200人在玩".
            String numPerson = String.format("%d人在玩", item.getNumberOfPeople());

            helper.setText(R.id.tv_name, item.getGameName());
            helper.setText(R.id.tv_count, numPerson);

            helper.setVisible(R.id.iv_often_flag, item.isOftenPlay());

            // Shows the placeholder drawable until the icon loads, and centre-crops the image to
            // fill the ImageView.
            RequestOptions options = new RequestOptions().centerCrop().placeholder(R.drawable.icon);
            Glide.with(mContext).load(item.getIconUrl()).apply(options)
                    .into((ImageView) helper.getView(R.id.iv_icon));
        } else {
            // 广告
            View adView = item.getAdView();
            FrameLayout adViewLayout = helper.getView(R.id.ad_view);
            // Clears whatever ad a recycled holder still shows, so only this item's view
            // remains. With a null ad view, the container is only cleared.
            adViewLayout.removeAllViews();
            if (adView != null) {
                // A View can have only one parent, and addView throws if it still has one. This
                // branch assumes that parent is a FrameLayout.
                ViewParent viewParent = adView.getParent();
                if (viewParent != null) {
                    ((FrameLayout) viewParent).removeView(adView); // 必须从旧的父view中去除
                }

                adViewLayout.addView(adView);
            }
        }
    }

}
