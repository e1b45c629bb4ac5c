/*
 * Configuration is fetched from the backend and parsed with Gson into public fields. Callers read
 * those fields through getters that fall back to defaults while they are null. Each request goes
 * through post, which builds the shared request parameters unless the caller passes its own, and
 * through ResponseHandler, which delivers the parsed data. Notices from the config answer and from
 * the notice request are both appended to one list.
 */
package com.gamebox.app.manager;

import com.blankj.utilcode.util.SPUtils;
import com.game.app.model.AdConfig;
import com.game.app.model.InitConfig;
import com.game.app.model.UpdateInfo;
import com.gamebox.app.HttpClient;
import com.gamebox.app.callback.DataCallback;
import com.gamebox.app.util.Constants;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

/**
 * The backend's configuration (ad switches, start-up settings, tab order, notices), the update
 * check and the notices. Fields stay null until the configuration has come.
 */
public class AppConfigManager {
    private static final AppConfigManager INSTANCE = new AppConfigManager();
    private static final Gson GSON = new Gson();

    public AdConfig adConfig;
    public InitConfig initConfig;
    public Integer[] tabOrder;
    public List<String> notices = new ArrayList<>();

    public static AppConfigManager getInstance() {
        return INSTANCE;
    }

    /**
     * Before the config arrives, a fresh InitConfig is returned, so the task targets are whatever
     * InitConfig holds by default.
     */
    private InitConfig init() {
        return initConfig != null ? initConfig : new InitConfig();
    }

    public int getVideoTaskTarget() {
        return init().videoTaskTarget;
    }

    public int getLuckDrawTaskTarget() {
        return init().luckDrawTaskTarget;
    }

    public int getAnswerTaskTarget() {
        return init().answerTaskTarget;
    }

    /** Ads (and the double button) in the task dialogs; on until the configuration says otherwise. */
    public boolean isDoubleEnabled() {
        // True while adConfig is null, including when the config answer had no "ad" key.
        return adConfig == null || adConfig.isAdEnabled();
    }

    /**
     * If params are given, path is ignored. Otherwise params come from path with the device id,
     * token and version code attached.
     */
    private void post(String path, RequestParams params, DataCallback callback) {
        HttpClient.getInstance().request(params != null ? params : AppStateManager.getInstance().buildParams(path),
                new ResponseHandler(AppStateManager.getInstance(), callback));
    }

    public void requestConfig(int type, final DataCallback callback) {
        // Params are built here rather than in post so that "type" can be added to the body.
        RequestParams params = AppStateManager.getInstance().buildParams("page/app/config");
        params.addBodyParameter("type", String.valueOf(type));
        post(null, params, new DataCallback() {
            @Override
            public void onSuccess(Object data) {
                JsonObject config = (JsonObject) data;
                // Gson returns null for a missing key, so an absent "ad", "init" or "tabOrder"
                // resets that field to null and its getter falls back to the default.
                adConfig = GSON.fromJson(config.get("ad"), AdConfig.class);
                initConfig = GSON.fromJson(config.get("init"), InitConfig.class);
                tabOrder = GSON.fromJson(config.get("tabOrder"), Integer[].class);
                // Notices are appended to the existing list, so repeated config requests can add
                // the same notice twice.
                addNotices(config.get("notices"));
                // The stored privacy version is only overwritten when the answer contains one.
                if (config.has("privacyVersion")) {
                    SPUtils.getInstance().put(Constants.VERSION_KEY, config.get("privacyVersion").getAsString());
                }
                if (callback != null) {
                    // The callback receives the manager itself, not the raw JSON.
                    callback.onSuccess(AppConfigManager.this);
                }
            }

            @Override
            public void onFailure(Object message) {
                if (callback != null) {
                    callback.onFailure(message);
                }
            }
        });
    }

    /** Passes an UpdateInfo, or null when the backend names no update. */
    public void checkUpdate(final DataCallback callback) {
        post("page/app/update", null, new DataCallback() {
            @Override
            public void onSuccess(Object data) {
                // callback must be non-null here, since there is no check. A null, array or
                // primitive answer is passed on as null.
                callback.onSuccess(data == null || !((JsonElement) data).isJsonObject() ? null
                        : GSON.fromJson((JsonElement) data, UpdateInfo.class));
            }

            @Override
            public void onFailure(Object message) {
                callback.onFailure(message);
            }
        });
    }

    public void loadNotices() {
        post("page/app/notice", null, new DataCallback() {
            @Override
            public void onSuccess(Object data) {
                addNotices((JsonElement) data);
            }

            @Override
            public void onFailure(Object message) {
            }
        });
    }

    /**
     * Anything other than a JSON array is ignored. Each element is read with getAsString.
     */
    private void addNotices(JsonElement list) {
        if (list != null && list.isJsonArray()) {
            for (JsonElement notice : list.getAsJsonArray()) {
                notices.add(notice.getAsString());
            }
        }
    }

    /** Tab types (0 to 4) in display order; the plain order until the configuration names one. */
    public Integer[] getTabOrder() {
        // A copy is returned so callers can reorder it without changing the stored order.
        return tabOrder != null ? tabOrder.clone() : new Integer[]{0, 1, 2, 3, 4};
    }
}
