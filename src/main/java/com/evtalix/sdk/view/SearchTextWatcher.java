/*
 * Watches the search box and lays the full game list out again once an edit leaves it empty or
 * only whitespace.
 */
package com.evtalix.sdk.view;

import android.text.Editable;
import android.text.TextWatcher;

import com.evtalix.sdk.ui.GameListView;

/** A cleared search box brings the whole list back. */
public class SearchTextWatcher implements TextWatcher {
    private final GameListView gameListView;

    public SearchTextWatcher(GameListView gameListView) {
        this.gameListView = gameListView;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // A null allGames means nothing has loaded yet; the identity check skips the relayout when
        // the full list is already shown. Example: a search for "car" shows a subset, and deleting
        // it back to "" puts allGames back.
        if (s.toString().trim().isEmpty() && gameListView.allGames != null
                && gameListView.currentGames != gameListView.allGames) {
            gameListView.layoutGameAndAds(gameListView.allGames);
        }
    }
}
