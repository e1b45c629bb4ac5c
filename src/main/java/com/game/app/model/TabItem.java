/*
 * Describes one tab for the FlycoTabLayout tab bar: a fixed title and two icon resource ids. The
 * selected icon is used when the tab is chosen, and normalIcon is returned as the unselected icon.
 */
package com.game.app.model;

import com.flyco.tablayout.listener.CustomTabEntity;

public class TabItem implements CustomTabEntity {
    public final String title;
    public final int selectedIcon;
    public final int normalIcon;

    public TabItem(String title, int selectedIcon, int normalIcon) {
        this.title = title;
        this.selectedIcon = selectedIcon;
        this.normalIcon = normalIcon;
    }

    @Override
    public String getTabTitle() {
        return title;
    }

    @Override
    public int getTabSelectedIcon() {
        return selectedIcon;
    }

    @Override
    public int getTabUnselectedIcon() {
        return normalIcon;
    }
}
