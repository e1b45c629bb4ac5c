package com.gamebox.app.util;

/** Names of stored values and of intent extras. */
public class ClassNameConstants {
    public static final String KEY_USER_AGENT = "KEY_USER_AGENT";
    public static final String KEY_CHANNEL = "KEY_CHANNEL";
    public static final String KEY_DIALOG_TITLE = "title";
    public static final String KEY_NEXT_TEXT = "nextText";
    public static final String KEY_DOUBLE_ENABLED = "doubleEnabled";
    public static final String KEY_SHOW_TIP = "showTip";
    public static final String KEY_BUTTON_TEXT = "buttonText";
    public static final String KEY_SHOW_AD = "showAd";
    public static final String KEY_AD_TYPE = "adType";
    /** The scene code of an ad, e.g. 3001 for a free good's reward video. */
    public static final String EXTRA_AD_SCENE = "ad_scene";
    /** A list icon URL with this ending is a Lottie animation. */
    public static final String ANIMATION_SUFFIX = ".json";
}
