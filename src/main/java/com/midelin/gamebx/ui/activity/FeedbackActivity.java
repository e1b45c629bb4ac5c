/*
 * Collects feedback text and a contact string, checks that neither is empty and posts both to the
 * feedback endpoint. A text watcher keeps a live character count next to the input. On submit, a
 * progress dialog covers the request. Success shows the server's message and closes the screen,
 * while failure shows the message and leaves both fields filled for another try.
 */
package com.midelin.gamebx.ui.activity;

import android.app.ProgressDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.gamebox.app.HttpClient;
import com.gamebox.app.callback.DataCallback;
import com.gamebox.app.manager.AppStateManager;
import com.gamebox.app.manager.FeedbackRequestCallback;
import com.gamebox.app.ui.BaseActivity;
import com.gamebox.app.util.ClassNameConstants;
import com.gamebox.app.util.ClickGuard;
import com.gyf.immersionbar.ImmersionBar;
import com.lzmy.com.R;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 意见反馈
 */
@ContentView(R.layout.activity_feedback)
public class FeedbackActivity extends BaseActivity {
    @ViewInject(R.id.titleTv)
    public TextView titleView;
    @ViewInject(R.id.feedbackEt)
    public EditText feedbackEdit;
    @ViewInject(R.id.inputCountTv)
    public TextView inputCountView;
    @ViewInject(R.id.contactEt)
    public EditText contactEdit;

    @Override
    public void initStatusBar() {
        ImmersionBar statusBar = ImmersionBar.with(this);
        statusBar.navigationBarColorInt(getResources().getColor(R.color.black));
        statusBar.statusBarColorInt(getResources().getColor(R.color.white));
        statusBar.statusBarDarkFont(true);
        statusBar.init();
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initData() {
        titleView.setText(R.string.str_feedback);
        // The counter starts at "0/" and is rewritten as the length plus "/", so typing "hello"
        // shows "5/".
        inputCountView.setText("0/");
        feedbackEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Reads the field again rather than s, and both hold the same text once the change
                // is done.
                String text = feedbackEdit.getText().toString();
                inputCountView.setText(text.length() + "/");
            }
        });
    }

    @Event(value = R.id.backBtn)
    private void onBackClick(View v) {
        if (!ClickGuard.isValidClick()) {
            return;
        }
        finish();
    }

    @Event(value = R.id.submitTv)
    private void onSubmitClick(View v) {
        if (!ClickGuard.isValidClick()) {
            return;
        }
        String content = feedbackEdit.getText().toString();
        // Only an empty string is rejected, so text made only of spaces passes both checks.
        if (StringUtils.isEmpty(content)) {
            ToastUtils.showShort(R.string.str_input_fb_content);
            // Focus moves to the field that failed, so the user can type into it straight away.
            feedbackEdit.requestFocus();
            feedbackEdit.requestFocusFromTouch();
            return;
        }
        String contact = contactEdit.getText().toString();
        // Content is checked before contact, so when both are empty only the content message
        // appears.
        if (StringUtils.isEmpty(contact)) {
            ToastUtils.showShort(R.string.str_input_fb_contact);
            contactEdit.requestFocus();
            contactEdit.requestFocusFromTouch();
            return;
        }
        // The wait dialog is shown before the request. Both outcomes dismiss it first.
        ProgressDialog loading = ProgressDialog.show(this, null,
                getResources().getString(R.string.str_submit_fb_wait));
        AppStateManager stateManager = AppStateManager.getInstance();
        DataCallback callback = new DataCallback() {
            @Override
            public void onSuccess(Object data) {
                loading.dismiss();
                // A null or empty reply shows no toast, and "" + data turns any other object into
                // text.
                if (!ObjectUtils.isEmpty(data)) {
                    ToastUtils.showLong("" + data);
                }
                finish();
            }

            @Override
            public void onFailure(Object message) {
                // Failure does not finish the activity, so tapping submit again resends the same
                // fields.
                loading.dismiss();
                if (!ObjectUtils.isEmpty(message)) {
                    ToastUtils.showLong("" + message);
                }
            }
        };
        // The base params come from AppStateManager for URL_FEEDBACK, and content and contact are
        // added as body fields under ClassNameConstants keys.
        RequestParams params = stateManager.buildParams(AppStateManager.URL_FEEDBACK);
        params.addBodyParameter(ClassNameConstants.PARAM_FEEDBACK_CONTENT, content);
        params.addBodyParameter(ClassNameConstants.PARAM_CONTACT, contact);
        // The DataCallback receives results only through FeedbackRequestCallback, which wraps it
        // together with the state manager.
        HttpClient.getInstance().request(params, new FeedbackRequestCallback(stateManager, callback));
    }
}
