package com.gamebox.app.ui.listener;

import android.view.View;

import com.midelin.gamebx.ui.activity.GiftDialogActivity;

/** The gift dialog's ad: opening it (the gift's "get coin" taps it) is the gift's positive result. */
public class GiftAdInteractionListener extends ExpressAdListener {
    public GiftAdInteractionListener(GiftDialogActivity activity) {
        super(activity, 0, activity.adContainer);
    }

    @Override
    public void onAdClicked(View view, int type) {
        super.onAdClicked(view, type);
        if (GiftDialogActivity.resultListener != null) {
            GiftDialogActivity.resultListener.onResult(true);
        }
        activity.finish();
    }
}
