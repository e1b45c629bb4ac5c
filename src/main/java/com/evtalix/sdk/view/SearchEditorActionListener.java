package com.evtalix.sdk.view;

import android.view.KeyEvent;
import android.widget.TextView;

import com.evtalix.sdk.ui.GameListView;

/** The keyboard's search key in the search box searches by the name typed. */
public class SearchEditorActionListener implements TextView.OnEditorActionListener {
    private final GameListView gameListView;

    public SearchEditorActionListener(GameListView gameListView) {
        this.gameListView = gameListView;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Runs for any editor action, not only search. Returning true stops the keyboard's default
        // handling.
        GameListView.callSearchGames(gameListView, v.getText().toString());
        return true;
    }
}
