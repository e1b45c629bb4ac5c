/*
 * Keeps one shared logger that reads the key_Logger switch from preferences on every call. When
 * the switch is on, each message is appended as one timestamped line to a file in a folder on
 * external storage. Writes are synchronized on the instance, so lines from different threads do
 * not interleave.
 */
package com.solrerio.batterychargeralarm.utility;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Environment;

import com.lzmy.com.R;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Appends lines to FullBatteryTheftAlarm/log.txt on external storage while the key_Logger
 * setting is on. One instance is shared; renew makes a new one on the given preferences.
 */
public class FileLogger {

    private static FileLogger instance;
    private final Resources resources;
    private final SharedPreferences prefs;

    private FileLogger(Resources resources, SharedPreferences prefs) {
        this.resources = resources;
        this.prefs = prefs;
    }

    public static synchronized FileLogger getInstance(Resources resources, SharedPreferences prefs, boolean renew) {
        // renew replaces the instance; callers that kept the old one go on using the old
        // preferences.
        if (instance == null || renew) {
            instance = new FileLogger(resources, prefs);
        }
        return instance;
    }

    public String getLogFileName() {
        return "log.txt";
    }

    public synchronized void log(String message) {
        // Checked on each call, so turning the setting on or off takes effect at once.
        if (!prefs.getBoolean(resources.getString(R.string.key_Logger), false)) {
            return;
        }
        File folder = new File(Environment.getExternalStorageDirectory(), "FullBatteryTheftAlarm");
        // The folder is created on every call and the result is ignored; if it cannot exist,
        // FileWriter throws and the message is dropped.
        folder.mkdirs();
        // true opens the file for appending, and the writer is closed after each line.
        try (FileWriter writer = new FileWriter(new File(folder, getLogFileName()), true)) {
            // Timestamps use day/month/year and 24-hour time with seconds, in the US locale.
            writer.write(new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US).format(new Date()) + " " + message + "\n");
        } catch (IOException ignored) {
        }
    }
}
