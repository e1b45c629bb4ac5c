package com.game.app.model;

import com.blankj.utilcode.util.Utils;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.lzmy.com.R;

/** A row of the cash tab: type 1 a section title, type 2 a task with its coins and icon. */
public class WinCashItem implements MultiItemEntity {
    public int type;
    public String title;
    public String description;
    public String coin;
    public String iconUrl;
    /** A bundled mipmap's name, shown when there is no iconUrl. */
    public String icon;

    /** The id of the bundled mipmap called name, or the launcher icon. */
    static int mipmap(String name) {
        // Looks up the name while the app runs, so it must match a mipmap in the APK exactly.
        // getIdentifier returns 0 when nothing matches.
        int id = Utils.getApp().getResources().getIdentifier(name, "mipmap", Utils.getApp().getPackageName());
        return id != 0 ? id : R.mipmap.icon_launcher;
    }

    @Override
    public int getItemType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getCoin() {
        return coin;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    /**
     * Looked up on every call. Returns the launcher icon when icon names no mipmap.
     */
    public int getIconRes() {
        return mipmap(icon);
    }
}
