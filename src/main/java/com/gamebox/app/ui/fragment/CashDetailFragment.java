/*
 * Inflates the shared tab-list layout and binds a one-column CashDetailAdapter to tabRv. It fills
 * the adapter with CashDetailItem entries from page/detail/cash through TabListFragment.load, and
 * a failed load only shows a toast.
 */
package com.gamebox.app.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.game.app.model.CashDetailItem;
import com.lzmy.com.R;
import com.midelin.gamebx.ui.adapter.CashDetailAdapter;

/** The cash-out tab of the cash details. */
public class CashDetailFragment extends TabListFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_tab_list, container, false);
        load("page/detail/cash", CashDetailItem.class, showList(root, R.id.tabRv, 1, new CashDetailAdapter(null)));
        return root;
    }
}
