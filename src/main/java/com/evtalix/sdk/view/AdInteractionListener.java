/*
 * Ties one feed ad's rendering to its ad row's entry. Success stores the rendered view in the
 * entry and refreshes the adapter; failure asks GameListView to send the row's ad message again
 * after 1000 ms. Clicks and shows need nothing.
 */
package com.evtalix.sdk.view;

import android.view.View;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.evtalix.sdk.entity.GameEntry;
import com.evtalix.sdk.ui.GameListView;

/** Puts a rendered feed ad into its ad row; a failed one is tried again a second later. */
public class AdInteractionListener implements TTNativeExpressAd.ExpressAdInteractionListener {
    private final GameListView gameListView;
    private final GameEntry entry;

    public AdInteractionListener(GameListView gameListView, GameEntry entry) {
        this.gameListView = gameListView;
        this.entry = entry;
    }

    @Override
    public void onAdClicked(View view, int type) {
    }

    @Override
    public void onAdShow(View view, int type) {
    }

    @Override
    public void onRenderFail(View view, String msg, int code) {
        GameListView.callSendAdMessageDelayed(gameListView, entry, 1000);
    }

    @Override
    public void onRenderSuccess(View view, float width, float height) {
        entry.setAdView(view);
        // Refreshes the whole list, since no row position is held here.
        gameListView.gameAdapter.notifyDataSetChanged();
    }
}
