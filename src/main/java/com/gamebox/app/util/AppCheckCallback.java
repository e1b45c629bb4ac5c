package com.gamebox.app.util;

import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.xutils.common.Callback;

/** The app check's answer {"code":..,"msg":".."}: a message from the server is shown to the user. */
public class AppCheckCallback implements Callback.CommonCallback<String> {
    @Override
    public void onSuccess(String result) {
        try {
            JsonObject json = JsonParser.parseString(result).getAsJsonObject();
            String msg = json.has("msg") ? json.get("msg").getAsString() : null;
            if (!StringUtils.isEmpty(msg)) {
                ToastUtils.showLong(msg);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
    }

    @Override
    public void onCancelled(CancelledException cex) {
    }

    @Override
    public void onFinished() {
    }
}
