/*
 * Two URLs are built from the base-URL string resource when the class is first loaded, so the
 * application context must already be available. The exchange dialog shows the current balance
 * from AppStateManager and posts the exchange request with that manager's parameters. It then
 * reports the outcome as a toast.
 */
package com.gamebox.app.manager;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.gamebox.app.HttpClient;
import com.gamebox.app.callback.DataCallback;
import com.gamebox.app.callback.DismissListener;
import com.gamebox.app.ui.fragment.TabSwitcher;

/** App-wide pages and actions: the policy pages, the tab switcher of the main screen, the coin exchange. */
public class AppManager {
    public static final String PRIVACY_POLICY = HttpClient.url("page/privacy");
    public static final String USER_AGREEMENT = HttpClient.url("page/agreement");

    private static final AppManager INSTANCE = new AppManager();

    public TabSwitcher tabSwitcher;

    public static AppManager getInstance() {
        return INSTANCE;
    }

    /** Offers to exchange all coins for cash; the backend answers the new balance. */
    public void showExchangeDialog(final DismissListener listener) {
        // Shown over whichever activity is on top when called.
        Activity activity = ActivityUtils.getTopActivity();
        final AppStateManager state = AppStateManager.getInstance();
        // The message shows the coin count, the coins' value in yuan at the configured rate, and
        // the stored cash.
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle("兑换现金")
                .setMessage(String.format("当前金币:%d≈%s元\n现金余额:%s元", state.getCoinCount(),
                        state.getCoinAmount(), state.getCash()))
                .setNegativeButton("取消", null)
                .setPositiveButton("全部兑换", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // Only the shared parameters are sent, with no amount, so the request
                        // covers every coin.
                        HttpClient.getInstance().request(state.buildParams("page/coin/exchange"),
                                new ResponseHandler(state, new DataCallback() {
                                    @Override
                                    public void onSuccess(Object data) {
                                        ToastUtils.showShort("兑换成功");
                                    }

                                    @Override
                                    public void onFailure(Object message) {
                                        // On failure the backend's message, whatever its type, is
                                        // shown as text.
                                        ToastUtils.showShort(String.valueOf(message));
                                    }
                                }));
                    }
                })
                .create();
        // listener must be non-null. It runs on every dismissal, whether by either button, back or
        // an outside tap.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                listener.onDismiss();
            }
        });
        dialog.show();
    }
}
