/*
 * Wraps the caller's DataCallback in a ResponseHandler bound to the shared AppStateManager, so the
 * code check and balance update run first. Only the conversion of the picture question happens
 * here.
 */
package com.gamebox.app.manager;

import com.game.app.model.PicAnswerInfo;
import com.gamebox.app.callback.DataCallback;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

/** The backend's picture question as a PicAnswerInfo (null when the answer holds none). */
public class PicIdiomCallback extends ResponseHandler {
    public PicIdiomCallback(PicIdiomManager manager, final DataCallback callback) {
        super(AppStateManager.getInstance(), new DataCallback() {
            @Override
            public void onSuccess(Object data) {
                // Data that is not a JSON object yields null instead of a cast error. That covers
                // a primitive, which ResponseHandler passes on as a String, and a missing data
                // key.
                callback.onSuccess(data instanceof JsonObject ? new Gson().fromJson((JsonObject) data, PicAnswerInfo.class) : null);
            }

            @Override
            public void onFailure(Object message) {
                callback.onFailure(message);
            }
        });
    }
}
