package com.gamebox.app.ui;

/** Base of the dialog screens: like BaseActivity, but the data (initData) comes before initView. */
public class BaseDialogActivity extends BaseActivity {
    @Override
    protected void initHooks() {
        // Data first, so initView can build from it. onSetupEmpty is not called in this order.
        initData();
        initListener();
        initView();
    }
}
