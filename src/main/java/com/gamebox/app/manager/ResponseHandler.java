/*
 * Turns each xUtils string response into at most one DataCallback result, in this order: parse,
 * check the code, update the balance, deliver. Parse failures, nonzero codes and network errors
 * all go to onFailure. Cancellation and completion report nothing.
 */
package com.gamebox.app.manager;

import com.gamebox.app.callback.DataCallback;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.xutils.common.Callback;

/**
 * Reads the backend's answer {"code":0,"msg":"...","data":...}: code 0 passes data on (a plain
 * value as a string), any other code its message. A balance in the data updates the app state first.
 */
public class ResponseHandler implements Callback.CommonCallback<String> {
    public final AppStateManager state;
    public final DataCallback callback;

    public ResponseHandler(AppStateManager state, DataCallback callback) {
        this.state = state;
        this.callback = callback;
    }

    @Override
    public void onSuccess(String result) {
        JsonObject json;
        try {
            // Text that is not a JSON object, whether malformed JSON or an array, throws a
            // RuntimeException here and is reported with the fixed message.
            json = JsonParser.parseString(result).getAsJsonObject();
        } catch (RuntimeException e) {
            callback.onFailure("数据异常");
            return;
        }
        // A missing code counts as a failure. For example, {"code":1,"msg":"x"} sends "x", while
        // {"code":1} sends the fixed message.
        if (!json.has("code") || json.get("code").getAsInt() != 0) {
            callback.onFailure(json.has("msg") ? json.get("msg").getAsString() : "数据异常");
            return;
        }
        JsonElement data = json.get("data");
        // state may be null, as in TabListFragment's list loads, and then the balance is left
        // alone.
        if (state != null && data != null && data.isJsonObject()) {
            state.updateBalance(data.getAsJsonObject());
        }
        if (data != null && data.isJsonPrimitive()) {
            callback.onSuccess(data.getAsString());
            return;
        }
        // Objects, arrays and an explicit JSON null go on as JsonElements, and a missing data key
        // gives null.
        callback.onSuccess(data);
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        callback.onFailure("网络异常，请稍后再试");
    }

    @Override
    public void onCancelled(CancelledException cex) {
    }

    @Override
    public void onFinished() {
    }
}
