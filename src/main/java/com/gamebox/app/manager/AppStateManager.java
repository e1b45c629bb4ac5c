package com.gamebox.app.manager;

import android.annotation.SuppressLint;
import android.provider.Settings;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.Utils;
import com.game.app.model.InitConfig;
import com.gamebox.app.callback.LoginListener;
import com.gamebox.app.HttpClient;
import com.google.gson.JsonObject;

import org.xutils.http.RequestParams;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The user's state kept on the device: coins ("gold"), cash ("money", yuan) and login token,
 * and the parameters every backend request carries.
 */
public class AppStateManager {
    public static final String KEY_GOLD = "gold";
    public static final String KEY_MONEY = "money";
    public static final String KEY_TOKEN = "token";
    public static final String LOGIN_PATH = "page/member/login";
    public static final String URL_FEEDBACK = "page/feedback/add";

    private static final AppStateManager INSTANCE = new AppStateManager();

    public static AppStateManager getInstance() {
        return INSTANCE;
    }

    public int getCoinCount() {
        // 0 until a balance has been stored.
        return SPUtils.getInstance().getInt(KEY_GOLD, 0);
    }

    /** The coins' value in yuan at the configured rate, e.g. 15000 coins at 10000 a yuan: "1.50". */
    public String getCoinAmount() {
        InitConfig config = AppConfigManager.getInstance().initConfig;
        // A missing configuration or a rate of zero or less falls back to the default, so the
        // division never uses zero.
        int rate = config == null || config.getCoinRate() <= 0 ? InitConfig.DEFAULT_COIN_RATE : config.getCoinRate();
        return String.format("%.2f", getCoinCount() / (double) rate);
    }

    public String getCash() {
        // Kept as the backend's string, "0.00" until one is stored.
        return SPUtils.getInstance().getString(KEY_MONEY, "0.00");
    }

    public String getUserToken() {
        return SPUtils.getInstance().getString(KEY_TOKEN, "");
    }

    /**
     * Copy-on-write, so a listener can remove itself while being notified. Adding the same
     * listener twice keeps only one.
     */
    private final Set<LoginListener> loginListeners = new CopyOnWriteArraySet<>();

    public void addLoginListener(LoginListener listener) {
        loginListeners.add(listener);
    }

    public void removeLoginListener(LoginListener listener) {
        loginListeners.remove(listener);
    }

    /** Tells the login screens that WeChat answered the login request with an error. */
    public void notifyLoginFailed(int errCode) {
        for (LoginListener listener : loginListeners) {
            listener.onLoginFailed(errCode);
        }
    }

    /** The new-user tasks done on this device: reward videos, luck draws, right picture answers. */
    public static final String KEY_VIDEO_TASK = "videoTaskCount";
    public static final String KEY_LUCK_DRAW_TASK = "luckDrawCount";
    public static final String KEY_ANSWER_TASK = "answerTaskCount";

    public int getVideoTaskCount() {
        return SPUtils.getInstance().getInt(KEY_VIDEO_TASK, 0);
    }

    public int getLuckDrawTaskCount() {
        return SPUtils.getInstance().getInt(KEY_LUCK_DRAW_TASK, 0);
    }

    public int getAnswerTaskCount() {
        return SPUtils.getInstance().getInt(KEY_ANSWER_TASK, 0);
    }

    /** Counts one more of a task, up to its target. */
    public void addTaskCount(String key, int target) {
        // The count stops at the target, e.g. with target 3 a count of 3 stays 3. A target of 0
        // keeps it at 0.
        SPUtils.getInstance().put(key, Math.min(SPUtils.getInstance().getInt(key, 0) + 1, target));
    }

    @SuppressLint("HardwareIds")
    public RequestParams buildParams(String path) {
        RequestParams params = new RequestParams(HttpClient.url(path));
        params.addBodyParameter("device_id",
                Settings.Secure.getString(Utils.getApp().getContentResolver(), Settings.Secure.ANDROID_ID));
        params.addBodyParameter(KEY_TOKEN, getUserToken());
        params.addBodyParameter("vercode", String.valueOf(AppUtils.getAppVersionCode()));
        return params;
    }

    /** Takes the balance that a backend answer carries and tells the observers. */
    public void updateBalance(JsonObject data) {
        // An answer without either key changes nothing and publishes nothing.
        if (!data.has(KEY_GOLD) && !data.has(KEY_MONEY)) {
            return;
        }
        if (data.has(KEY_GOLD)) {
            // "gold" must be an integer. "money" is stored as whatever string the backend sends.
            SPUtils.getInstance().put(KEY_GOLD, data.get(KEY_GOLD).getAsInt());
        }
        if (data.has(KEY_MONEY)) {
            SPUtils.getInstance().put(KEY_MONEY, data.get(KEY_MONEY).getAsString());
        }
        publish();
    }

    /**
     * LiveData.setValue only works on the main thread, so call this there.
     */
    public void publish() {
        EventCenter.coinCountEvent.setValue(getCoinCount());
        EventCenter.coinCashEvent.setValue("≈" + getCoinAmount() + "元");
        EventCenter.cashEvent.setValue(getCash());
    }
}
