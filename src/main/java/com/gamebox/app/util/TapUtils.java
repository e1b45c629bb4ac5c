package com.gamebox.app.util;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.blankj.utilcode.util.SizeUtils;

/** Sends a tap to the centre of an area of a view whose size is given in dp (an ad's container). */
public class TapUtils {
    public static void tap(View view, int dpWidth, int dpHeight) {
        float x = SizeUtils.dp2px(dpWidth) / 2f;
        float y = SizeUtils.dp2px(dpHeight) / 2f;
        long time = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0);
        view.dispatchTouchEvent(down);
        view.dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
    }
}
