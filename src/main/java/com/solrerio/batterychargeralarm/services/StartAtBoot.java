/*
 * Acts on BOOT_COMPLETED only and ignores every other action. It copies which services were
 * working before the reboot into notified-at-boot or status flags in the default preferences, then
 * starts BatteryService. It only ever sets flags to true, never clears them, and applies them
 * before the service is started. Any exception thrown while starting the service is swallowed.
 */
package com.solrerio.batterychargeralarm.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.solrerio.batterychargeralarm.utility.AppUtils;

public class StartAtBoot extends BroadcastReceiver {
    @Override
    public void onReceive(final Context context, Intent intent) {
        String action = intent.getAction();
        if (action != null && action.equals(Intent.ACTION_BOOT_COMPLETED)) {
            // Package name plus _preferences is the file PreferenceManager's default preferences
            // use, so these are the values the services read.
            SharedPreferences prefs = context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            // The thief flag is recorded only when the weekly service was also working.
            if (prefs.getBoolean("WeekServiceWorking", false)) {
                editor.putBoolean("NotifiedWeekServiceAtBoot", true);
                if (prefs.getBoolean("ThiefServiceWorking", false)) {
                    editor.putBoolean("NotifiedThiefServiceAtBoot", true);
                }
            }
            if (prefs.getBoolean("Start Automatically", false)) {
                editor.putBoolean("will_open", true);
                editor.putBoolean("AutoStartStatus", true);
            }
            if (prefs.getBoolean("key_Battery_Percentages", false)) {
                editor.putBoolean("BatteryPercentageStatus", true);
            }
            if (prefs.getBoolean("LowBatteryServiceWorking", false)) {
                editor.putBoolean("NotifiedLowBatteryServiceAtBoot", true);
            }
            if (prefs.getBoolean("TemperatureServiceWorking", false)) {
                editor.putBoolean("NotifiedTemperatureServiceAtBoot", true);
            }
            editor.apply();
            try {
                AppUtils.startServiceCompat(context, new Intent(context, BatteryService.class));
            } catch (Exception ignored) {
            }
        }
    }
}
