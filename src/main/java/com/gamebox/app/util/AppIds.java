package com.gamebox.app.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/** The app's id for the app check: the manifest's APP_ID, else the package name. */
public class AppIds {
    public static String fromManifest(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            return info.metaData == null ? null : info.metaData.getString("APP_ID");
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String fromPackage(Context context) {
        return context.getPackageName();
    }
}
