package com.gamebox.app.manager;

import com.blankj.utilcode.util.SPUtils;
import com.gamebox.app.callback.DataCallback;
import com.google.gson.JsonObject;

/** Reads the backend's answer to a login: the user's token is stored before the callback hears of it. */
public class LoginHttpCallback extends ResponseHandler {
    public LoginHttpCallback(AppStateManager state, final DataCallback callback) {
        super(state, new DataCallback() {
            @Override
            public void onSuccess(Object data) {
                // Stored first, so requests the callback makes already carry the new token. The
                // answer must be an object holding "token".
                SPUtils.getInstance().put(AppStateManager.KEY_TOKEN,
                        ((JsonObject) data).get(AppStateManager.KEY_TOKEN).getAsString());
                callback.onSuccess(data);
            }

            @Override
            public void onFailure(Object message) {
                callback.onFailure(message);
            }
        });
    }
}
