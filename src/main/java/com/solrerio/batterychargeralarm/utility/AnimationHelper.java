package com.solrerio.batterychargeralarm.utility;

import android.content.Context;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

public class AnimationHelper {

    /** Sets the text at once (callers read it back) and fades the view in. */
    public static void fadeChangeText(Context context, TextView textView, String text) {
        textView.setText(text);
        // startAnimation replaces any animation already running on the view.
        textView.startAnimation(AnimationUtils.loadAnimation(context, android.R.anim.fade_in));
    }
}
