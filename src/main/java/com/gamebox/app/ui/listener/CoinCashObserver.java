/*
 * Copies each new observed string into MainActivity's coinCashText as it is, adding no unit,
 * unlike CashObserver's format.
 */
package com.gamebox.app.ui.listener;

import androidx.lifecycle.Observer;

import com.midelin.gamebx.ui.activity.MainActivity;

public class CoinCashObserver implements Observer<String> {
    private final MainActivity activity;

    public CoinCashObserver(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged(String yuan) {
        activity.coinCashText.setText(yuan);
    }
}
