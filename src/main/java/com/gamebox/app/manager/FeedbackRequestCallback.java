package com.gamebox.app.manager;

import com.gamebox.app.callback.DataCallback;
import com.google.gson.JsonPrimitive;

/** Reads the backend's answer to a feedback post: its message goes on as plain text. */
public class FeedbackRequestCallback extends ResponseHandler {
    public FeedbackRequestCallback(AppStateManager state, final DataCallback callback) {
        super(state, new DataCallback() {
            @Override
            public void onSuccess(Object data) {
                callback.onSuccess(data instanceof JsonPrimitive ? ((JsonPrimitive) data).getAsString() : null);
            }

            @Override
            public void onFailure(Object message) {
                callback.onFailure(message);
            }
        });
    }
}
