/*
 * Treats every incoming push message as a wake-up: it logs the sender under the tag FCM and starts
 * BatteryService, ignoring the payload. onCreate is overridden with an empty body, so the base
 * class's onCreate is not run; onDeletedMessages only defers to the base.
 */
package com.solrerio.batterychargeralarm.services;

import android.content.Intent;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.solrerio.batterychargeralarm.utility.AppUtils;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    private static String TAG = "FCM";

    @Override
    public void onCreate() {
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "From: " + remoteMessage.getFrom());
        AppUtils.startServiceCompat(getApplicationContext(), new Intent(getApplicationContext(), BatteryService.class));
    }

    @Override
    public void onDeletedMessages() {
        super.onDeletedMessages();
    }
}
