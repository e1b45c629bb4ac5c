package com.lzmy.com.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.blankj.utilcode.util.ActivityUtils;
import com.gamebox.app.manager.AppStateManager;
import com.gamebox.app.util.ClassNameConstants;
import com.midelin.gamebx.ui.activity.LoginActivity;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat's answer to the login request: the code goes to the open login screen, which posts it to
 * the backend; an error goes to the login listeners.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WXAPIFactory.createWXAPI(this, ClassNameConstants.WX_APP_ID, false).handleIntent(getIntent(), this);
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        LoginActivity login = null;
        for (Activity activity : ActivityUtils.getActivityList()) {
            if (activity instanceof LoginActivity && !activity.isFinishing()) {
                login = (LoginActivity) activity;
                break;
            }
        }
        if (resp.errCode == BaseResp.ErrCode.ERR_OK && resp instanceof SendAuth.Resp) {
            if (login != null) {
                LoginActivity.login(login, ((SendAuth.Resp) resp).code);
            }
        } else {
            AppStateManager.getInstance().notifyLoginFailed(resp.errCode);
        }
    }
}
