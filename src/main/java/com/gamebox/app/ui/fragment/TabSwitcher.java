package com.gamebox.app.ui.fragment;

/** Selects a tab of the main screen by its type (0 to 4). */
public interface TabSwitcher {
    void selectTab(int type);
}
