/*
 * Starts BatteryService through AppUtils.startServiceCompat on any broadcast it receives, without
 * looking at the intent's action or extras. Any exception thrown while starting is swallowed.
 */
package com.solrerio.batterychargeralarm.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.solrerio.batterychargeralarm.utility.AppUtils;

public class BatteryControlReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(final Context context, Intent intent) {
        try {
            AppUtils.startServiceCompat(context, new Intent(context, BatteryService.class));
        } catch (Exception ignored) {
        }
    }
}
