package com.gamebox.app.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.lzmy.com.R;

/** The games tab: the game box's game list, which loads its games itself. */
public class GameFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only inflates the layout; the list inside it loads its own games.
        return inflater.inflate(R.layout.fragment_game, container, false);
    }
}
