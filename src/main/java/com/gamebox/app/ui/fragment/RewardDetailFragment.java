/*
 * Inflates the shared tab-list layout and binds a one-column BalanceDetailAdapter to tabRv. It
 * fills the adapter with BalanceDetailItem entries from page/detail/reward through
 * TabListFragment.load, and a failed load only shows a toast.
 */
package com.gamebox.app.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.game.app.model.BalanceDetailItem;
import com.lzmy.com.R;
import com.midelin.gamebx.ui.adapter.BalanceDetailAdapter;

/** The reward (balance) tab of the cash details. */
public class RewardDetailFragment extends TabListFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_tab_list, container, false);
        load("page/detail/reward", BalanceDetailItem.class, showList(root, R.id.tabRv, 1, new BalanceDetailAdapter(null)));
        return root;
    }
}
