/*
 * Answers the luck draw's failure dialog for LuckDrawActivity. A positive result starts a new
 * request through the static requestDraw with LuckDrawManager.ACTION_QUERY, and any other result
 * does nothing.
 */
package com.gamebox.app.ui.listener;

import com.gamebox.app.callback.OnDialogResultListener;
import com.gamebox.app.manager.LuckDrawManager;
import com.midelin.gamebx.ui.activity.LuckDrawActivity;

/** The luck draw's failure dialog: its button asks the backend again. */
public class CoinDialogCallback implements OnDialogResultListener {
    private final LuckDrawActivity activity;

    public CoinDialogCallback(LuckDrawActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(boolean positive) {
        if (positive) {
            LuckDrawActivity.requestDraw(activity, LuckDrawManager.ACTION_QUERY);
        }
    }
}
