package com.evtalix.sdk.view;

import com.evtalix.sdk.ui.GameListView;

/** Shows the loading circle once the list is laid out (before that, setRefreshing shows nothing). */
public class LoadGamesRunnable implements Runnable {
    private final GameListView gameListView;

    public LoadGamesRunnable(GameListView gameListView) {
        this.gameListView = gameListView;
    }

    @Override
    public void run() {
        // Only while no games have arrived, so a list that loads quickly is not covered by the
        // circle.
        if (gameListView.currentGames == null) {
            gameListView.refreshLayout.setRefreshing(true);
        }
    }
}
