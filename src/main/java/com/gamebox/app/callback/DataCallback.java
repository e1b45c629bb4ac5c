/*
 * Callback for an asynchronous result: parsed data on success, otherwise a failure message.
 */
package com.gamebox.app.callback;

public interface DataCallback {
    void onSuccess(Object data);

    void onFailure(Object message);
}
