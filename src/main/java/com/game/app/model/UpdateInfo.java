package com.game.app.model;

/** The backend's answer to the update check; size is the APK's length in bytes. */
public class UpdateInfo {
    public boolean hasUpdate;
    public boolean forced;
    public String version;
    public String notes;
    public String url;
    /**
     * A count in bytes: 5242880 is 5 MiB.
     */
    public long size;
}
