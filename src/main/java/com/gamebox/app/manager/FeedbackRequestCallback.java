package com.gamebox.app.manager;

import com.gamebox.app.callback.DataCallback;

/** Reads the backend's answer to a feedback post: its message goes on as plain text. */
public class FeedbackRequestCallback extends ResponseHandler {
    /**
     * Adds nothing to ResponseHandler. The callback gets the answers as ResponseHandler passes
     * them on.
     */
    public FeedbackRequestCallback(AppStateManager state, DataCallback callback) {
        super(state, callback);
    }
}
