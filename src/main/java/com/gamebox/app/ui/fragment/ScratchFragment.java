/*
 * Inflates the shared tab-list layout and places a ScratchOffAdapter in tabRv on a two-column
 * grid. It replaces the adapter's items with the ScratchOffCell list from page/scratch/list once
 * TabListFragment.load succeeds.
 */
package com.gamebox.app.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.game.app.model.ScratchOffCell;
import com.lzmy.com.R;
import com.midelin.gamebx.ui.adapter.ScratchOffAdapter;

/** The scratch-card tab: the backend's cards, two a row. */
public class ScratchFragment extends TabListFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_tab_list, container, false);
        load("page/scratch/list", ScratchOffCell.class, showList(root, R.id.tabRv, 2, new ScratchOffAdapter(null)));
        return root;
    }
}
