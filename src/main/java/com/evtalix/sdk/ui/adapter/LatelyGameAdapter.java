/*
 * Binds each game entry in a single-layout list to its square icon, which Glide loads into the
 * row's ImageView.
 */
package com.evtalix.sdk.ui.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.evtalix.sdk.R;
import com.evtalix.sdk.entity.GameEntry;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class LatelyGameAdapter extends BaseQuickAdapter<GameEntry, BaseViewHolder> {

    public LatelyGameAdapter(List<GameEntry> data) {
        super(R.layout.item_lately_game_list, data);
    }

    @Override
    public void convert(BaseViewHolder helper, GameEntry item) {

        // Uses a square placeholder, unlike the round-list adapter, and centre-crops the loaded
        // image to fill the view.
        RequestOptions options = new RequestOptions().centerCrop().placeholder(R.drawable.icon_square);
        Glide.with(mContext).load(item.getSquareIconUrl()).apply(options)
                .into((ImageView) helper.getView(R.id.iv_icon));

    }
}
