/*
 * Inflates the shared tab-list layout and binds a one-column CoinDetailAdapter to tabRv. It fills
 * the adapter with CoinDetailItem entries from page/detail/coin through TabListFragment.load, and
 * a failed load only shows a toast.
 */
package com.gamebox.app.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.game.app.model.CoinDetailItem;
import com.lzmy.com.R;
import com.midelin.gamebx.ui.adapter.CoinDetailAdapter;

/** The coin tab of the cash details. */
public class CoinDetailFragment extends TabListFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_tab_list, container, false);
        load("page/detail/coin", CoinDetailItem.class, showList(root, R.id.tabRv, 1, new CoinDetailAdapter(null)));
        return root;
    }
}
