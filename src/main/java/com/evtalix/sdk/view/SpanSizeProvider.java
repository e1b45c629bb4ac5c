package com.evtalix.sdk.view;

import androidx.recyclerview.widget.GridLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evtalix.sdk.entity.GameEntry;
import com.evtalix.sdk.ui.GameListView;

/** In the three-column game list, the header and the ad rows take the whole width. */
public class SpanSizeProvider extends GridLayoutManager.SpanSizeLookup {
    private final GameListView gameListView;

    public SpanSizeProvider(GameListView gameListView) {
        this.gameListView = gameListView;
    }

    @Override
    public int getSpanSize(int position) {
        int type = gameListView.gameAdapter.getItemViewType(position);
        // 3 must equal the grid's span count. Every type other than TYPE_GAME, the header
        // included, spans all three columns.
        return type == GameEntry.TYPE_GAME ? 1 : 3;
    }
}
