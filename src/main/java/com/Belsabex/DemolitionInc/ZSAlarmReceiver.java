/*
 * When an alarm broadcast arrives, the receiver asks the expansion-file downloader library to
 * start ZSDownloaderService if a download is still required. A NameNotFoundException is only
 * printed.
 */
package com.Belsabex.DemolitionInc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;

public class ZSAlarmReceiver extends BroadcastReceiver 
{
    public void onReceive(Context context, Intent intent) 
    {
        try 
        {
        	DownloaderClientMarshaller.startDownloadServiceIfRequired(context, intent, ZSDownloaderService.class);
        } 
        catch (PackageManager.NameNotFoundException e) 
        {
            e.printStackTrace();
        }
    }

}
