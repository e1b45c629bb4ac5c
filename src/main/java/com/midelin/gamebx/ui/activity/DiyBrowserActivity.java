package com.midelin.gamebx.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import c.j.a.i;
import c.n.a.c0;
import c.n.a.d0;
import c.n.a.d_2;
import c.n.a.e0;
import c.n.a.f0;
import c.n.a.f1;
import c.n.a.g1;
import c.n.a.j;
import c.n.a.j0;
import c.n.a.l0;

import com.gamebox.app.ui.BaseActivity;
import com.gamebox.app.util.ClassNameConstants;
import com.gamebox.app.util.ClickGuard;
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

    public d_2 agentWeb;

    @Override
    public void initStatusBar() {
        i statusBar = i.b(this);
        statusBar.l_2.b = getResources().getColor(R.color.black);
        statusBar.l_2.a = getResources().getColor(R.color.white);
        statusBar.a(true);
        statusBar.c();
    }

    @Override
    public void initListener() {
        // A missing or empty URL closes the screen before any web container is built. agentWeb
        // then stays null, and the lifecycle methods skip it.
        String url = getIntent().getStringExtra(EXTRA_URL);
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }
        titleView.setText(getIntent().getStringExtra(EXTRA_TITLE));
        // 构建网页容器并加载地址
        d_2.b_2 builder = d_2.a(this);
        LinearLayout parent = this.contentLayout;
        // -1 is MATCH_PARENT, so the web content fills contentLayout in both directions.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -1);
        builder.b = parent;
        builder.g = params;
        builder.f = true;
        // builder.b was just set from contentLayout, so only a null contentLayout can reach this
        // throw.
        if (builder.D == 1 && builder.b == null) {
            throw new NullPointerException("ViewGroup is null,Please check your parameters .");
        }
        d_2.d_3 preparedWeb = new d_2.d_3(new d_2(builder, null));
        preparedWeb.a();
        if (!preparedWeb.b) {
            preparedWeb.a();
        }
        d_2 web = preparedWeb.a;
        ((f1) web.q).a(url);
        if (!TextUtils.isEmpty(url)) {
            l0 webView = web.a();
            if (webView != null && webView.a() != null) {
                web.a().a().a();
            }
        }
        agentWeb = web;
    }

    @Override
    public void initData() {

    }

    public static Intent newIntent(Context context, String title, String url) {
        Intent intent = new Intent();
        intent.setClass(context, DiyBrowserActivity.class);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_URL, url);
        return intent;
    }

    @Event(value = R.id.backBtn)
    private void onBackClick(View v) {
        if (!ClickGuard.allowClick()) {
            return;
        }
        finish();
    }

    @Override
    public void onDestroy() {
        d_2 web = this.agentWeb;
        if (web != null) {
            d0 lifeCycle = (d0) web.r;
            WebView webView = lifeCycle.a;
            if (webView != null) {
                // pauseTimers is process-wide for every WebView. Timers are resumed before
                // teardown so that other WebViews are not left paused after this one is gone.
                webView.resumeTimers();
            }
            j.a(lifeCycle.a);
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        d_2 web = this.agentWeb;
        if (web != null) {
            d0 lifeCycle = (d0) web.r;
            WebView webView = lifeCycle.a;
            if (webView != null) {
                int sdkInt = Build.VERSION.SDK_INT;
                webView.onPause();
                // Pauses JavaScript and layout timers for all WebViews in the process. onResume
                // must call resumeTimers to balance it.
                lifeCycle.a.pauseTimers();
            }
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        d_2 web = this.agentWeb;
        if (web != null) {
            d0 lifeCycle = (d0) web.r;
            WebView webView = lifeCycle.a;
            if (webView != null) {
                int sdkInt = Build.VERSION.SDK_INT;
                webView.onResume();
                // Balances the pauseTimers call in onPause.
                lifeCycle.a.resumeTimers();
            }
        }
        super.onResume();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        d_2 web = this.agentWeb;
        if (web != null) {
            // 首次使用时创建按键处理器
            if (web.j_3 == null) {
                WebView webView = ((c0) web.c_4).k_2;
                f0 interceptor = web.z;
                if (interceptor == null) {
                    j0 video = web.s;
                    // Only a g1 instance is used as the interceptor, and it is cached in web.z.
                    // Anything else leaves the interceptor null.
                    if (video instanceof g1) {
                        interceptor = (f0) video;
                        web.z = interceptor;
                    } else {
                        interceptor = null;
                    }
                }
                web.j_3 = new e0(webView, interceptor);
            }
            // When the web handler consumes the key, the activity's default key handling is
            // skipped.
            if (web.j_3.a(keyCode)) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
