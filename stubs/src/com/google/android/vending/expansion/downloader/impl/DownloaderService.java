/*
 * Stand-in for the expansion-file downloader library's service. A download needs the store's
 * licence check first; this stand-in's licence check always refuses, so the service downloads
 * nothing: it records the refusal and stops.
 */
package com.google.android.vending.expansion.downloader.impl;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class DownloaderService extends Service {

    public static final int STATUS_NOT_LICENSED = 2;

    /** The last status a download ended with; 0 while none ran. */
    public static int lastStatus;

    public abstract String getPublicKey();

    public abstract byte[] getSALT();

    public abstract String getAlarmReceiverClassName();

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (!isLicensed()) {
            lastStatus = STATUS_NOT_LICENSED;
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    /** The licence server's answer: this stand-in always refuses. */
    private boolean isLicensed() {
        return false;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
