package com.gamebox.app.ui.listener;

import com.midelin.gamebx.ui.activity.LotteryActivity;

/** The footer opens the lottery records, as the header's right button does. */
public class LotteryFootClickListener extends LotteryRightClickListener {
    public LotteryFootClickListener(LotteryActivity activity) {
        super(activity);
    }
}
