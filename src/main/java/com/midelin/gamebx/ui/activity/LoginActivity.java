package com.midelin.gamebx.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import c.d.a.a.n;
import c.j.a.i;
import c.t.a.a.d.c_2;
import app.gamebox.core.callback.LoginListener;
import app.gamebox.core.manager.AppStateManager;
import app.gamebox.core.manager.LoginHttpCallback;
import app.gamebox.core.ui.BaseActivity;
import app.gamebox.core.ui.listener.LoginResultCallback;
import app.gamebox.core.util.ClickGuard;
import app.gamebox.core.util.ObjectUtil;
import app.gamebox.core.util.ClassNameConstants;

import com.lzmy.com.R;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_login)
public class LoginActivity extends BaseActivity {
    @ViewInject(R.id.titleTv)
    public TextView titleText;

    @Override
    public void initView() {
        titleText.setText(R.string.str_login);
    }

    @Override
    public void initData() {
    }

    @Event(R.id.backLl)
    private void onBackClick(View view) {
        if (!ClickGuard.canClick()) {
            return;
        }
        finish();
    }

    /**
     * Registered on every WeChat login tap and removed in onDestroy. On failure it passes the
     * login-fail string to n.a.
     */
    public LoginListener loginListener = new LoginListener() {
        public void onLoginFailed(int errCode) {
            n.a(R.string.str_login_fail, 0);
        }
    };

    public c.t.a.a.f.b_2 wxApi;

    @Event(R.id.wxLoginLl)
    private void onWxLoginClick(View view) {
        if (!ClickGuard.canClick()) {
            return;
        }

        String pkg = getResources().getString(R.string.str_wx_pkg);
        // If the check on the package from str_wx_pkg fails, the install prompt goes to n.a and no
        // request is built.
        if (!a.a.a.a.a_2.c(pkg)) {
            n.a(R.string.str_install_wx_app, 0);
            return;
        }

        String appid = ClassNameConstants.WX_APP_ID;
        // Registered before the request is sent, so a failure reported back for this login reaches
        // this page.
        AppStateManager.getInstance().addLoginListener(loginListener);
        c_2 req = new c_2();
        req.c = "snsapi_userinfo";
        req.d = "none";

        // Created on the first tap and reused on later taps.
        if (wxApi == null) {
            wxApi = c.s.a.d.b.n.n.a(this, appid, false);
        }
        // Sends the auth request the same way the WeChat SDK does: detach check, signature check, argument check
        if (((c.t.a.a.f.a_2) wxApi).d) {
            // This exception is not caught in this method. A detached API ends the click handler
            // with a crash.
            throw new IllegalStateException("sendReq fail, WXMsgImpl has been detached");
        }
        Context context = ((c.t.a.a.f.a_2) wxApi).a;
        boolean isSignatureCorrect = false;
        // When the flag is set, a failed package lookup leaves the signature unverified, and the
        // request is logged and dropped.
        if (((c.t.a.a.f.a_2) wxApi).c_4) {
            PackageInfo packageInfo = null;
            try {
                packageInfo = context.getPackageManager().getPackageInfo("com.tencent.mm", PackageManager.GET_SIGNATURES);
            } catch (Exception e) {
                isSignatureCorrect = false;
            }
            if (packageInfo != null) {
                Signature[] signatures = packageInfo.signatures;
                isSignatureCorrect = c.s.a.d.b.n.n.a(context, signatures, ((c.t.a.a.f.a_2) wxApi).c_4);
            }
        } else {
            // With the check turned off, the signature counts as correct.
            Log.d("MicroMsg.SDK.WXMsgImplComm", "ignore wechat app signature validation");
            isSignatureCorrect = true;
        }

        String errorTag = "MicroMsg.SDK.WXApiImplV10";
        String errorMessage = null;
        // Failures below are only logged. loginListener is not called from here, so the user gets
        // no message.
        if (!isSignatureCorrect) {
            errorMessage = "sendReq failed for wechat app signature check failed";
            Log.e(errorTag, errorMessage);
        } else {
            boolean checkArg = req.a();
            if (!checkArg) {
                errorMessage = "sendReq checkArgs fail";
                Log.e(errorTag, errorMessage);
            } else {
                // Fixed at 1 and used only in the log line.
                int type = 1;
                Log.i(errorTag, new StringBuilder("sendReq, req type = " + type).toString());
                {

                    Bundle data = new Bundle();
                    req.b(data);

                    c.t.a.a.a.a_2 wrapper = new c.t.a.a.a.a_2();
                    wrapper.f = data;
                    // The app id from wxApi is put into the request URI.
                    wrapper.c = "weixin://sendreq?appid=" + ((c.t.a.a.f.a_2) wxApi).b;
                    wrapper.a = "com.tencent.mm";
                    wrapper.b = "com.tencent.mm.plugin.base.stub.WXEntryActivity";

                    c.s.a.d.b.n.n.a(((c.t.a.a.f.a_2) wxApi).a, wrapper);
                }
            }
        }
    }

    /**
     * Posts the code under WX_CODE_KEY. The wait dialog is handed to the result callback.
     */
    public static void login(LoginActivity loginActivity, String token) {

        c.o.a.j.b_2 waitDialog = c.o.a.j.d_2.b(loginActivity,
                loginActivity.getResources().getString(R.string.str_login_wait));
        AppStateManager appState = AppStateManager.getInstance();
        LoginResultCallback dataCallback = new LoginResultCallback(loginActivity, waitDialog);
        RequestParams params = appState.buildParams(AppStateManager.LOGIN_PATH);
        params.addBodyParameter(ClassNameConstants.WX_CODE_KEY, token);

        // If the JSON conversion throws, the original params are posted as they are.
        try {
            params = ObjectUtil.toJsonParams(params.getUri(), params.toJSONString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        x.http().post(params, new LoginHttpCallback(appState, dataCallback));
    }

    @Event(R.id.userAgreementTv)
    private void onUserAgreementClick(View view) {
        if (!ClickGuard.canClick()) {
            return;
        }

        Intent browserIntent = DiyBrowserActivity.newIntent(this,
                getString(R.string.str_user_agreement), AppStateManager.USER_AGREEMENT_URL);
        startActivity(browserIntent);
    }

    @Event(R.id.privacyPolicyTv)
    private void onPrivacyPolicyClick(View view) {
        if (!ClickGuard.canClick()) {
            return;
        }

        Intent browserIntent = DiyBrowserActivity.newIntent(this,
                getString(R.string.str_privacy_policy), AppStateManager.PRIVACY_POLICY_URL);
        startActivity(browserIntent);

    }

    @Override
    public void setupStatusBar() {
        i immersionBar = i.b(this);
        immersionBar.l_2.b = getResources().getColor(R.color.black);
        immersionBar.l_2.a = getResources().getColor(R.color.white);
        immersionBar.a(true);
        immersionBar.c();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Lets later getIntent calls see the newest intent, not the one that first started the
        // page.
        setIntent(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Without this the listener would stay registered after the page is gone.
        AppStateManager.getInstance().removeLoginListener(loginListener);
    }
}
