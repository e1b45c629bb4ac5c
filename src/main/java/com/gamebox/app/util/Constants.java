package com.gamebox.app.util;

import com.blankj.utilcode.util.PathUtils;

import java.io.File;

public class Constants {
    /** The privacy-policy version that the backend names (stored from its configuration). */
    public static final String VERSION_KEY = "VERSION_KEY";
    /** The privacy-policy version whose dialogs this build shows. */
    public static final String PRIVACY_VERSION = "1";
    public static final String PRIVACY_FIRST_KEY = "PRIVACY_FIRST_KEY";
    public static final String DOWNLOAD_DIR = PathUtils.getExternalAppDownloadPath() + File.separator;
}
