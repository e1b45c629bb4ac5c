package com.gamebox.app.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lzmy.com.R;
import com.midelin.gamebx.ui.adapter.SelfGetCashAdapter;

/** The self tab: the cash-out amounts that the backend offers, three a row. */
public class SelfFragment extends TabListFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_tab_list, container, false);
        // Items are read as strings, so each amount may be a JSON string or number.
        load("page/cash/options", String.class, showList(root, R.id.tabRv, 3, new SelfGetCashAdapter(null)));
        return root;
    }
}
