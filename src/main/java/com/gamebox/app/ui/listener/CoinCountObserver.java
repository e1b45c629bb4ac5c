/*
 * Shows each new observed coin count in MainActivity's coinCountText as decimal text.
 * String.valueOf turns a null Integer into "null" instead of throwing.
 */
package com.gamebox.app.ui.listener;

import androidx.lifecycle.Observer;

import com.midelin.gamebx.ui.activity.MainActivity;

public class CoinCountObserver implements Observer<Integer> {
    private final MainActivity activity;

    public CoinCountObserver(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged(Integer coins) {
        activity.coinCountText.setText(String.valueOf(coins));
    }
}
