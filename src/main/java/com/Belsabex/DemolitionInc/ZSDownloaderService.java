package com.Belsabex.DemolitionInc;

import com.google.android.vending.expansion.downloader.impl.DownloaderService;

/**
 * Downloads the expansion files that ZSAlarmReceiver asks for. No licence key ships with this
 * build, so the store's licence check refuses the download.
 */
public class ZSDownloaderService extends DownloaderService {

    private static final byte[] SALT = new byte[0];

    @Override
    public String getPublicKey() {
        return "";
    }

    @Override
    public byte[] getSALT() {
        return SALT;
    }

    /**
     * The downloader uses this receiver's class name for the alarms that start the service again.
     */
    @Override
    public String getAlarmReceiverClassName() {
        return ZSAlarmReceiver.class.getName();
    }
}
