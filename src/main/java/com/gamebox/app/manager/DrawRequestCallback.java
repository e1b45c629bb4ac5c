/*
 * The backend's answer is parsed into a DrawResult and saved in manager.result before the caller's
 * callback runs. This order matters because showPrize later reads the prize from that field.
 */
package com.gamebox.app.manager;

import com.game.app.model.DrawResult;
import com.gamebox.app.callback.DataCallback;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.midelin.gamebx.ui.activity.LuckDrawActivity;

/** The backend's answer to a luck-draw request as a DrawResult, kept by the manager. */
public class DrawRequestCallback extends ResponseHandler {
    public DrawRequestCallback(final LuckDrawManager manager, LuckDrawActivity activity, String action,
                               final DataCallback callback) {
        super(AppStateManager.getInstance(), new DataCallback() {
            @Override
            public void onSuccess(Object data) {
                // An answer that is not a JSON object sets result to null, and null is passed on.
                manager.result = data instanceof JsonObject ? new Gson().fromJson((JsonObject) data, DrawResult.class) : null;
                callback.onSuccess(manager.result);
            }

            @Override
            public void onFailure(Object message) {
                callback.onFailure(message);
            }
        });
    }
}
