/*
 * Updates MainActivity's cashText on each change of the observed cash string by appending the unit
 * character. For example, "1.5" shows as "1.5元".
 */
package com.gamebox.app.ui.listener;

import androidx.lifecycle.Observer;

import com.midelin.gamebx.ui.activity.MainActivity;

public class CashObserver implements Observer<String> {
    private final MainActivity activity;

    public CashObserver(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged(String cash) {
        activity.cashText.setText(String.format("%s元", cash));
    }
}
