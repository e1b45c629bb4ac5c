/*
 * Wraps a DataCallback for answers that change the gold. ResponseHandler, bound to the shared
 * AppStateManager, checks the code and applies the balance, so this wrapper passes on only the
 * message string.
 */
package com.gamebox.app.manager;

import com.gamebox.app.callback.DataCallback;
import com.google.gson.JsonObject;

/** An answer that changes the gold ({"gold":..,"msg":".."}): the balance is taken, the message passed on. */
public class ReduceGoldCallback extends ResponseHandler {
    public ReduceGoldCallback(PicIdiomManager manager, final DataCallback callback) {
        super(AppStateManager.getInstance(), new DataCallback() {
            @Override
            public void onSuccess(Object data) {
                // Data that is not an object becomes an empty object, so the caller gets a null
                // message instead of a cast error.
                JsonObject answer = data instanceof JsonObject ? (JsonObject) data : new JsonObject();
                callback.onSuccess(answer.has("msg") ? answer.get("msg").getAsString() : null);
            }

            @Override
            public void onFailure(Object message) {
                callback.onFailure(message);
            }
        });
    }
}
