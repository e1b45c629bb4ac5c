package com.game.app.model;

/** A row of the cash tab's winners feed; head names a bundled mipmap. */
public class CashWinnerItem {
    public String head;
    public String nickName;
    public String time;
    public String count;
    public boolean showBottomLine;

    /**
     * Looked up by name on each call. An unknown name falls back to the launcher icon.
     */
    public int getHeadRes() {
        return WinCashItem.mipmap(head);
    }

    public String getNickName() {
        return nickName;
    }

    public String getTime() {
        return time;
    }

    public String getCount() {
        return count;
    }

    public boolean isShowBottomLine() {
        return showBottomLine;
    }
}
