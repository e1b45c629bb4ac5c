/*
 * Stand-in for the Google Play APK expansion-file downloader library (no registry serves it):
 * only the call that this program makes. It starts the app's downloader service when the main
 * expansion file of this version is not on the device.
 */
package com.google.android.vending.expansion.downloader;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;

import java.io.File;

public class DownloaderClientMarshaller {

    public static final int NO_DOWNLOAD_REQUIRED = 0;
    public static final int DOWNLOAD_REQUIRED = 2;

    public static int startDownloadServiceIfRequired(Context context, Intent intent,
            Class<?> serviceClass) throws PackageManager.NameNotFoundException {
        String packageName = context.getPackageName();
        int versionCode = context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
        File obbDir = new File(Environment.getExternalStorageDirectory(), "Android/obb/" + packageName);
        File mainFile = new File(obbDir, "main." + versionCode + "." + packageName + ".obb");
        if (mainFile.isFile()) {
            return NO_DOWNLOAD_REQUIRED;
        }
        Intent service = new Intent(context, serviceClass);
        if (intent != null && intent.getExtras() != null) {
            service.putExtras(intent.getExtras());
        }
        context.startService(service);
        return DOWNLOAD_REQUIRED;
    }
}
