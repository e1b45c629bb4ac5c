package com.midelin.gamebx.ui.activity;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.game.app.model.AdConfig;
import com.gamebox.app.HttpClient;
import com.gamebox.app.callback.DataCallback;
import com.gamebox.app.manager.AdManager;
import com.gamebox.app.manager.AdReporter;
import com.gamebox.app.manager.AppConfigManager;
import com.gamebox.app.manager.AppStateManager;
import com.gamebox.app.manager.ResponseHandler;
import com.gamebox.app.ui.BaseActivity;
import com.gamebox.app.util.ClassNameConstants;
import com.gamebox.app.util.ClickGuard;
import com.lzmy.com.R;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_new_user_cash)
public class NewUserCashActivity extends BaseActivity {

    @ViewInject(R.id.firstNumberTv)
    public TextView firstNumberView;
    @ViewInject(R.id.secondNumberTv)
    public TextView secondNumberView;
    @ViewInject(R.id.thirdNumberTv)
    public TextView thirdNumberView;

    @ViewInject(R.id.alipayEt)
    public EditText alipayEditText;
    @ViewInject(R.id.getCashTv)
    public TextView getCashButton;

    public double moneyAmount;
    public boolean canGetCash = false;

    @Override
    public void initData(){
        moneyAmount = getIntent().getDoubleExtra("money", 0D);
    }

    @Override
    public void onSetupEmpty(){

    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            int firstTaskDone = AppStateManager.getInstance().getVideoTaskCount();
            int firstTaskMax = AppConfigManager.getInstance().getVideoTaskTarget();
            firstNumberView.setText(firstTaskDone + "/" + firstTaskMax + "次");

            int secondTaskDone = AppStateManager.getInstance().getLuckDrawTaskCount();
            int secondTaskMax = AppConfigManager.getInstance().getLuckDrawTaskTarget();
            secondNumberView.setText(secondTaskDone + "/" + secondTaskMax + "次");

            int thirdTaskDone = AppStateManager.getInstance().getAnswerTaskCount();
            int thirdTaskMax = AppConfigManager.getInstance().getAnswerTaskTarget();
            thirdNumberView.setText(thirdTaskDone + "/" + thirdTaskMax + "次");

            if (firstTaskDone >= firstTaskMax && secondTaskDone >= secondTaskMax && thirdTaskDone >= thirdTaskMax) {
                getCashButton.setBackgroundResource(R.drawable.shape_btn_default_22);
                getCashButton.setTextColor(Color.parseColor("#FFFFFF"));

                this.canGetCash = true;
            } else {
                getCashButton.setBackgroundResource(R.drawable.shape_btn_gray_eee_22);
                getCashButton.setTextColor(Color.parseColor("#333333"));
                this.canGetCash = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Event(R.id.rl_back)
    private void onBackClick(View view) {
        if (!ClickGuard.isValidClick()) {
            return;
        }
        finish();
    }

    @Event(R.id.firstRl)
    private void onFirstTaskClick(View view){
        if (!ClickGuard.isValidClick()) {
            return;
        }
        if (!AdManager.getInstance().isRewardVideoReady()) {
            ToastUtils.showShort("请稍后再试！");
            AdReporter.getInstance().report(this, 1300);
            return;
        }
        Bundle args = new Bundle();
        args.putInt(ClassNameConstants.EXTRA_AD_SCENE, 1300);
        openActivity(RewardVideoActivity.class, args);
    }

    @Event(R.id.secondRl)
    private void onSecondTaskClick(View view){
        if (!ClickGuard.isValidClick()) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putBoolean("newUser", true);
        openActivity(LuckDrawActivity.class, bundle);
    }

    @Event(R.id.thirdRl)
    private void onThirdTaskClick(View view){
        if (!ClickGuard.isValidClick()) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putBoolean("newUser", true);
        openActivity(PicAnswerActivity.class, bundle);
    }

    @Event(R.id.getCashTv)
    private void onGetCashClick(View view) {
        if (!ClickGuard.isValidClick()) {
            return;
        }
        if (!canGetCash) {
            ToastUtils.showShort("请先完成任务");
            return;
        }

        String alipayUser = alipayEditText.getText().toString().trim();
        if (alipayUser.isEmpty()) {
            ToastUtils.showShort("请填写支付宝账号");
            return;
        }

        final ProgressDialog loadingDialog = ProgressDialog.show(this, null, getResources().getString(R.string.str_upload_data_wait));
        AppStateManager stateManager = AppStateManager.getInstance();
        DataCallback callback = new DataCallback() {
            @Override
            public void onFailure(Object message) {
                loadingDialog.dismiss();
                if (!ObjectUtils.isEmpty(message)) {
                    String knownText = getResources().getString(R.string.str_i_know);
                    AdConfig adConfig = AppConfigManager.getInstance().adConfig;
                    startActivity(CoinDialogActivity.buildDoubleNowIntent(NewUserCashActivity.this,
                            message + "", knownText, false,
                            adConfig == null ? true : adConfig.isAdEnabled(), 1301, null));
                }
            }

            @Override
            public void onSuccess(Object message) {
                loadingDialog.dismiss();
                startActivity(CoinDialogActivity.buildDoubleNowIntent(NewUserCashActivity.this,
                        ObjectUtils.isEmpty(message) ? getString(R.string.str_get_cash_success) : message + "", getResources().getString(R.string.str_i_know),
                        false, true, 1301, null));
                finish();
            }
        };
        RequestParams params = stateManager.buildParams("page/member/receive");
        params.addBodyParameter("money", String.valueOf(moneyAmount));
        params.addBodyParameter("alipay", alipayUser);
        HttpClient.getInstance().request(params, new ResponseHandler(stateManager, callback));
    }
}
