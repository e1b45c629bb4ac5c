package com.gamebox.app.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.game.app.model.CashWinnerItem;
import com.game.app.model.WinCashItem;
import com.lzmy.com.R;
import com.midelin.gamebx.ui.adapter.GetCashNowAdapter;
import com.midelin.gamebx.ui.adapter.WinCashAdapter;

/**
 * The cash tab: the tasks that earn coins and the feed of recent cash-outs. While skipFeedAd is
 * set, a page change shows no feed ad.
 */
public class CashFragment extends TabListFragment {
    /**
     * Static, so the flag is shared by every instance and kept until something clears it.
     */
    public static boolean skipFeedAd;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_cash, container, false);
        // Two separate requests. Each list fills when its own answer comes, in either order.
        load("page/cash/tasks", WinCashItem.class, showList(root, R.id.winCashRv, 1, new WinCashAdapter(null)));
        load("page/cash/winners", CashWinnerItem.class, showList(root, R.id.cashNowRv, 1, new GetCashNowAdapter(null)));
        return root;
    }
}
