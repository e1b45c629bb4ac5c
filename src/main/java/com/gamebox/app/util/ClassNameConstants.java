package com.gamebox.app.util;

/** Names of stored values and of intent extras. */
public class ClassNameConstants {
    // account screens: browser extras, WeChat login, feedback fields
    public static final String KEY_URL = "url";
    public static final String KEY_TITLE = "title";
    public static final String WX_APP_ID = "YOUR_WX_APP_ID";
    public static final String WX_CODE_KEY = "code";
    public static final String PARAM_FEEDBACK_CONTENT = "content";
    public static final String PARAM_CONTACT = "contact";
    public static final String KEY_USER_AGENT = "KEY_USER_AGENT";
    public static final String KEY_CHANNEL = "KEY_CHANNEL";
    public static final String KEY_DIALOG_TITLE = "title";
    public static final String KEY_NEXT_TEXT = "nextText";
    public static final String KEY_DOUBLE_ENABLED = "doubleEnabled";
    public static final String KEY_SHOW_TIP = "showTip";
    public static final String KEY_BUTTON_TEXT = "buttonText";
    public static final String KEY_SHOW_AD = "showAd";
    public static final String KEY_AD_TYPE = "adType";
    public static final String KEY_TIP_TITLE = "tipTitle";
    public static final String KEY_TIP_CONTENT = "tipContent";
    public static final String KEY_AD_POSITION = "adPosition";
    public static final String KEY_SIGN_IN_COUNT = "signInCount";
    public static final String KEY_COIN_NUMBER = "coinNumber";
    public static final String GIFT_COIN_KEY = "giftCoin";
    /** The picture question's status (its id, or -1 when none are left) and a request's type. */
    public static final String KEY_STATUS = "status";
    public static final String KEY_TYPE = "type";
    /** Screens on which the lucky wheel's end may draw. */
    public static final String DRAW_PAGE = "LuckDrawActivity";
    public static final String DRAW_DIALOG_PAGE = "CoinDialogActivity";
    public static final String DRAW_AD_PAGE = "RewardVideoActivity";
    /** The scene code of an ad, e.g. 3001 for a free good's reward video. */
    public static final String EXTRA_AD_SCENE = "ad_scene";
    public static final String KEY_AD_CODE = EXTRA_AD_SCENE;
    /** A list icon URL with this ending is a Lottie animation. */
    public static final String ANIMATION_SUFFIX = ".json";
}
