/*
 * Stand-in for a small device-support library (served by no registry) whose class is named
 * ImageLoader but answers the install channel and the device's system: the channel from the
 * manifest's meta-data, or from a META-INF/channel_<name> entry of the installed package.
 */
package com.sdk.support.device.base.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ImageLoader {
    static final String CHANNEL_KEY = "UMENG_CHANNEL";
    static final String CHANNEL_ENTRY = "META-INF/channel_";

    public static String getChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            Object channel = info.metaData == null ? null : info.metaData.get(CHANNEL_KEY);
            return channel == null ? null : channel.toString();
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getChannelFromFile(Context context) {
        String apk = context.getApplicationInfo().sourceDir;
        if (apk == null) {
            return null;
        }
        try (ZipFile zip = new ZipFile(apk)) {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                String name = entries.nextElement().getName();
                if (name.startsWith(CHANNEL_ENTRY)) {
                    return name.substring(CHANNEL_ENTRY.length());
                }
            }
        } catch (Exception e) {
            return null;
        }
        return null;
    }

    public static boolean isMiui() {
        return "Xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
