package com.gamebox.app.manager;

import androidx.lifecycle.MutableLiveData;

/**
 * The values that screens observe: coin count, the coins' value in yuan and the cash balance.
 * They start from the stored state.
 */
public class EventCenter {
    public static final MutableLiveData<Integer> coinCountEvent = new MutableLiveData<>();
    public static final MutableLiveData<String> coinCashEvent = new MutableLiveData<>();
    public static final MutableLiveData<String> cashEvent = new MutableLiveData<>();

    static {
        AppStateManager.getInstance().publish();
    }
}
