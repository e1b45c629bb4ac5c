package com.gamebox.app.ui.listener;

import android.os.Bundle;

import com.gamebox.app.callback.OnDialogResultListener;
import com.gamebox.app.manager.LuckDrawManager;
import com.gamebox.app.util.ClassNameConstants;
import com.midelin.gamebx.ui.activity.LuckDrawActivity;
import com.midelin.gamebx.ui.activity.RewardVideoActivity;

/** The coin prize's dialog: "double" plays a reward video; either way the chances are checked on return. */
public class DrawResultListener implements OnDialogResultListener {
    protected final LuckDrawActivity activity;

    public DrawResultListener(LuckDrawActivity activity) {
        this.activity = activity;
    }

    protected Bundle videoExtras() {
        Bundle extras = new Bundle();
        extras.putInt(ClassNameConstants.EXTRA_AD_SCENE, LuckDrawManager.AD_SCENE);
        return extras;
    }

    @Override
    public void onResult(boolean positive) {
        if (positive) {
            LuckDrawActivity.openPageForResult(activity, RewardVideoActivity.class, videoExtras(), 0);
        } else {
            LuckDrawActivity.checkNoChance(activity);
        }
    }
}
