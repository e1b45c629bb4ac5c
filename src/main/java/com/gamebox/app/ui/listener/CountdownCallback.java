package com.gamebox.app.ui.listener;

import com.gamebox.app.util.Countdown;
import com.midelin.gamebx.ui.activity.MainActivity;

/** The main screen's countdown listener; the main screen shows no countdown of its own. */
public class CountdownCallback implements Countdown.Callback {
    public CountdownCallback(MainActivity activity) {
    }

    @Override
    public void onTick(long secondsLeft) {
    }

    @Override
    public void onFinish() {
    }
}
