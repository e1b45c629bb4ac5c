package com.gamebox.app.ui.listener;

import android.app.ProgressDialog;

import com.blankj.utilcode.util.ToastUtils;
import com.gamebox.app.callback.DataCallback;
import com.midelin.gamebx.ui.activity.LoginActivity;

/** Ends the login's wait: logged in closes the login screen, a refusal shows the backend's message. */
public class LoginResultCallback implements DataCallback {
    private final LoginActivity activity;
    private final ProgressDialog waitDialog;

    public LoginResultCallback(LoginActivity activity, ProgressDialog waitDialog) {
        this.activity = activity;
        this.waitDialog = waitDialog;
    }

    @Override
    public void onSuccess(Object data) {
        waitDialog.dismiss();
        ToastUtils.showShort("登录成功");
        activity.finish();
    }

    @Override
    public void onFailure(Object message) {
        waitDialog.dismiss();
        ToastUtils.showShort(String.valueOf(message));
    }
}
