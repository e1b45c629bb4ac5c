package com.gamebox.app.callback;

import android.animation.ValueAnimator;

/** Hears the lucky wheel turn and stop (position from 1, and the prize there). */
public interface RotateListener {
    void onRotating(ValueAnimator animator);

    /**
     * position counts from 1, so subtract one before indexing a zero-based prize list.
     */
    void onRotateEnd(int position, String prize);
}
