package com.evtalix.sdk.view;

import android.view.View;

import com.evtalix.sdk.ui.GameActivity;

/** The coin button of the full reward ring: hands the reward to the host, then the ring fills again. */
public class GetCoinClickListener implements View.OnClickListener {
    private final GameActivity activity;

    public GetCoinClickListener(GameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The host gets the reward first. Then the button gives way to the progress text and the
        // ring runs again.
        activity.rewardCallback.onGetCoin(activity);
        activity.getCoinButton.setVisibility(View.GONE);
        activity.progressText.setVisibility(View.VISIBLE);
        activity.startProgressAnimation();
    }
}
