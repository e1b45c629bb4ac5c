/*
 * Draws the prizes as equal pie sectors on a canvas turned by angle, with a fixed pointer and hub
 * on top. startRotate animates angle from its current position to a target that brings the chosen
 * sector's centre under the pointer, redrawing and notifying the listener on every frame. At the
 * end the listener gets the requested position and the prize read back from the final angle by
 * getPrizeAtPointer. angle is the only state shared by the animator, onDraw and getPrizeAtPointer.
 */
package com.midelin.gamebx.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.gamebox.app.callback.RotateListener;
import com.lzmy.com.R;

/**
 * The lucky wheel: the prizes of R.array.luck_draw_prizes in equal sectors, clockwise from the top,
 * under a pointer fixed at the top. startRotate(n) turns it five rounds and more, and stops with
 * prize n (from 1) under the pointer.
 */
public class WheelSurfView extends View {
    /**
     * Sectors alternate between these two colours by index, so with an odd prize count the first
     * and last sectors share a colour.
     */
    private static final int[] COLORS = {Color.rgb(0xFF, 0xC1, 0x07), Color.rgb(0xFF, 0x70, 0x43)};

    private final String[] prizes;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path pointer = new Path();
    /**
     * Degrees clockwise, as canvas.rotate takes them; it is not wrapped after a spin, so it can
     * stay above 360.
     */
    private float angle;
    private ValueAnimator animator;
    private RotateListener listener;

    public WheelSurfView(Context context, AttributeSet attrs) {
        super(context, attrs);
        prizes = context.getResources().getStringArray(R.array.luck_draw_prizes);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setRotateListener(RotateListener listener) {
        this.listener = listener;
    }

    /**
     * Sector width in degrees, for example 45 with eight prizes.
     */
    private float sector() {
        return 360f / prizes.length;
    }

    public void startRotate(final int position) {
        if (animator != null && animator.isRunning()) {
            return;
        }
        // A call made while a spin runs is ignored. The spin starts from angle % 360 so it
        // continues from the position on screen. With 8 prizes and position 3, the target is 1800
        // + 360 - 2.5 * 45 = 2047.5, which is 247.5 after five turns; sector 3 spans 90 to 135
        // with its centre at 112.5, and 112.5 + 247.5 = 360 brings it to the top.
        animator = ValueAnimator.ofFloat(angle % 360, 360 * 5 + 360 - (position - 0.5f) * sector());
        animator.setDuration(4000);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                angle = (float) animation.getAnimatedValue();
                invalidate();
                if (listener != null) {
                    listener.onRotating(animation);
                }
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (listener != null) {
                    // The prize is read back from the final angle and not looked up from position.
                    listener.onRotateEnd(position, getPrizeAtPointer());
                }
            }
        });
        animator.start();
    }

    /** The prize whose sector is under the pointer. */
    public String getPrizeAtPointer() {
        // Undoes the rotation and wraps the result into 0 to 360. For angle 2047.5: 2047.5 % 360 =
        // 247.5, and 360 - 247.5 = 112.5. Then 112.5 / 45 = 2.5, truncated to index 2, the third
        // prize.
        float atTop = ((360 - angle % 360) % 360 + 360) % 360;
        // The % length maps an index equal to the length, from a value rounding up to 360, back to
        // 0.
        return prizes[(int) (atTop / sector()) % prizes.length];
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float r = Math.min(cx, cy) * 0.95f;
        paint.setTextSize(r / 7);
        canvas.save();
        canvas.rotate(angle, cx, cy);
        for (int i = 0; i < prizes.length; i++) {
            paint.setColor(COLORS[i % 2]);
            // Android arcs start at three o'clock, so -90 puts sector 0 at the top and each later
            // sector follows clockwise.
            canvas.drawArc(cx - r, cy - r, cx + r, cy + r, -90 + i * sector(), sector(), true, paint);
            canvas.save();
            // Turning to the sector's centre lets the label be drawn straight above the centre, so
            // it lands in the middle of the sector.
            canvas.rotate((i + 0.5f) * sector(), cx, cy);
            paint.setColor(Color.rgb(0x5D, 0x26, 0x00));
            canvas.drawText(prizes[i], cx, cy - r * 0.65f, paint);
            canvas.restore();
        }
        // Restored before the pointer is drawn, so the pointer and hub never turn with the wheel.
        canvas.restore();
        paint.setColor(Color.rgb(0xD3, 0x2F, 0x2F));
        pointer.reset();
        pointer.moveTo(cx, cy - r * 0.45f);
        pointer.lineTo(cx - r * 0.12f, cy);
        pointer.lineTo(cx + r * 0.12f, cy);
        pointer.close();
        canvas.drawPath(pointer, paint);
        canvas.drawCircle(cx, cy, r * 0.22f, paint);
        paint.setColor(Color.WHITE);
        // drawText's y is the baseline, so lifting it by r / 20 below the centre roughly centres
        // the label in the hub.
        canvas.drawText("抽奖", cx, cy + r / 20, paint);
    }
}
