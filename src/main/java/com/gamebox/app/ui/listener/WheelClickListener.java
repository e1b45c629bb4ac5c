package com.gamebox.app.ui.listener;

import android.view.View;

import com.gamebox.app.util.ClickGuard;
import com.midelin.gamebx.ui.activity.LuckDrawActivity;

/** A tap on the wheel turns it to the prize that the backend named, or tells that no chance is left. */
public class WheelClickListener implements View.OnClickListener {
    private final LuckDrawActivity activity;

    public WheelClickListener(LuckDrawActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (!ClickGuard.isValidClick()) {
            return;
        }
        if (activity.drawing) {
            activity.drawing = false;
            activity.wheelView.startRotate(activity.drawType);
        } else {
            LuckDrawActivity.checkNoChance(activity);
        }
    }
}
