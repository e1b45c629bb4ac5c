package com.gamebox.app.ui.fragment;

import androidx.fragment.app.Fragment;

/** A tab of the main screen. */
public class GameFragment extends Fragment {
}
