package com.gamebox.app.callback;

/** Told when WeChat answers a login request with an error code. */
public interface LoginListener {
    /**
     * errCode is passed on exactly as notifyLoginFailed received it.
     */
    void onLoginFailed(int errCode);
}
