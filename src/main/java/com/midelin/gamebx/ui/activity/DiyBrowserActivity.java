/*
 * Shows a web page in an AgentWeb view inside contentLayout, with the title and address taken from
 * the extras that newIntent writes. The web view's pause, resume and destroy follow the activity's
 * lifecycle, and the back key goes to the page's history first. If no address is given, the
 * activity closes at once and the web view is never created.
 */
package com.midelin.gamebx.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gamebox.app.ui.BaseActivity;
import com.gamebox.app.util.ClassNameConstants;
import com.gamebox.app.util.ClickGuard;
import com.gyf.immersionbar.ImmersionBar;
import com.just.agentweb.AgentWeb;
import com.lzmy.com.R;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 自定义浏览器
 */
@ContentView(R.layout.activity_diy_browser)
public class DiyBrowserActivity extends BaseActivity {
    public static final String EXTRA_URL = ClassNameConstants.KEY_URL;
    public static final String EXTRA_TITLE = ClassNameConstants.KEY_TITLE;

    @ViewInject(R.id.titleTv)
    public TextView titleView;
    @ViewInject(R.id.browserContentLl)
    public LinearLayout contentLayout;

    /**
     * Stays null when the URL extra is empty, which is why every lifecycle hook checks it first.
     */
    public AgentWeb agentWeb;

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
        String url = getIntent().getStringExtra(EXTRA_URL);
        // TextUtils.isEmpty treats null and "" alike, so either one closes the activity.
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }
        titleView.setText(getIntent().getStringExtra(EXTRA_TITLE));
        // 构建网页容器并加载地址
        // The web content fills contentLayout in both directions.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        // useDefaultIndicator shows AgentWeb's default loading indicator, and go(url) starts the
        // load.
        agentWeb = AgentWeb.with(this).setAgentWebParent(contentLayout, params).useDefaultIndicator()
                .createAgentWeb().ready().go(url);
    }

    @Override
    public void initData() {

    }

    /**
     * The title may be null, because initListener rejects only an empty URL.
     */
    public static Intent newIntent(Context context, String title, String url) {
        Intent intent = new Intent();
        intent.setClass(context, DiyBrowserActivity.class);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_URL, url);
        return intent;
    }

    @Event(value = R.id.backBtn)
    private void onBackClick(View v) {
        if (!ClickGuard.isValidClick()) {
            return;
        }
        finish();
    }

    @Override
    public void onDestroy() {
        // The web view is torn down before the activity's own onDestroy runs.
        if (agentWeb != null) {
            agentWeb.getWebLifeCycle().onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // The web view is paused before super.onPause, and in onResume it is resumed before
        // super.onResume.
        if (agentWeb != null) {
            agentWeb.getWebLifeCycle().onPause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        if (agentWeb != null) {
            agentWeb.getWebLifeCycle().onResume();
        }
        super.onResume();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When the web page goes back in its history, the activity's default key handling is
        // skipped.
        if (agentWeb != null && agentWeb.handleKeyEvent(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
