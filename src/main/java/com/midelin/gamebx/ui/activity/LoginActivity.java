package com.midelin.gamebx.ui.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.gamebox.app.callback.LoginListener;
import com.gamebox.app.manager.AppManager;
import com.gamebox.app.manager.AppStateManager;
import com.gamebox.app.manager.LoginHttpCallback;
import com.gamebox.app.ui.BaseActivity;
import com.gamebox.app.ui.listener.LoginResultCallback;
import com.gamebox.app.util.ClassNameConstants;
import com.gamebox.app.util.ClickGuard;
import com.gamebox.app.util.ObjectUtil;
import com.gyf.immersionbar.ImmersionBar;
import com.lzmy.com.R;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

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
        if (!ClickGuard.isValidClick()) {
            return;
        }
        finish();
    }

    /**
     * Registered on every WeChat login tap and removed in onDestroy. On failure it shows the
     * login-fail string.
     */
    public LoginListener loginListener = new LoginListener() {
        public void onLoginFailed(int errCode) {
            ToastUtils.showShort(R.string.str_login_fail);
        }
    };

    public IWXAPI wxApi;

    @Event(R.id.wxLoginLl)
    private void onWxLoginClick(View view) {
        if (!ClickGuard.isValidClick()) {
            return;
        }

        String pkg = getResources().getString(R.string.str_wx_pkg);
        // If the package from str_wx_pkg is not installed, the install prompt shows and no
        // request is built.
        if (!AppUtils.isAppInstalled(pkg)) {
            ToastUtils.showShort(R.string.str_install_wx_app);
            return;
        }

        String appid = ClassNameConstants.WX_APP_ID;
        // Registered before the request is sent, so a failure reported back for this login reaches
        // this page.
        AppStateManager.getInstance().addLoginListener(loginListener);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "none";

        // Created on the first tap and reused on later taps.
        if (wxApi == null) {
            wxApi = WXAPIFactory.createWXAPI(this, appid, false);
        }
        // Sends the auth request to WeChat; its answer comes to WXEntryActivity.
        wxApi.sendReq(req);
    }

    /**
     * Posts the code under WX_CODE_KEY. The wait dialog is handed to the result callback.
     */
    public static void login(LoginActivity loginActivity, String token) {

        ProgressDialog waitDialog = ProgressDialog.show(loginActivity, null,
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
        if (!ClickGuard.isValidClick()) {
            return;
        }

        Intent browserIntent = DiyBrowserActivity.newIntent(this,
                getString(R.string.str_user_agreement), AppManager.USER_AGREEMENT);
        startActivity(browserIntent);
    }

    @Event(R.id.privacyPolicyTv)
    private void onPrivacyPolicyClick(View view) {
        if (!ClickGuard.isValidClick()) {
            return;
        }

        Intent browserIntent = DiyBrowserActivity.newIntent(this,
                getString(R.string.str_privacy_policy), AppManager.PRIVACY_POLICY);
        startActivity(browserIntent);

    }

    @Override
    public void initStatusBar() {
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.navigationBarColorInt(getResources().getColor(R.color.black));
        immersionBar.statusBarColorInt(getResources().getColor(R.color.white));
        immersionBar.statusBarDarkFont(true);
        immersionBar.init();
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
