package com.gamebox.app.ui.listener;

import com.imuxuan.floatingview.FloatingMagnetView;
import com.imuxuan.floatingview.MagnetViewListener;
import com.midelin.gamebx.ui.activity.MainActivity;
import com.midelin.gamebx.ui.activity.MfzActivity;

/** The floating free-goods button opens the free goods. */
public class MagnetListener implements MagnetViewListener {
    private final MainActivity activity;

    public MagnetListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRemove(FloatingMagnetView magnetView) {
    }

    @Override
    public void onClick(FloatingMagnetView magnetView) {
        MainActivity.openPage(activity, MfzActivity.class);
    }
}
