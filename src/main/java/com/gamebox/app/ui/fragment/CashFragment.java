package com.gamebox.app.ui.fragment;

import androidx.fragment.app.Fragment;

/** The cash tab of the main screen; while skipFeedAd is set, a page change shows no feed ad. */
public class CashFragment extends Fragment {
    public static boolean skipFeedAd;
}
