package com.gamebox.app.ui.fragment;

import androidx.fragment.app.Fragment;

/** A tab of the main screen. */
public class BeautifyFragment extends Fragment {
}
