/*
 * Stand-in for a small progress-view library (com.progress.base, served by no registry): the
 * base of ArcProView with the fields and hooks it uses. It keeps the progress, sizes itself,
 * draws the percentage in its centre and leaves the shape to the subclass.
 */
package com.progress.base;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public abstract class BaseProgressView extends View {
    public float progress;
    public float maxProgress = 100;
    public int strokeWidth;
    public int padding;
    public int viewWidth;
    public int viewHeight;
    public int defaultWidth;
    public Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BaseProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        bgPaint.setColor(Color.rgb(0xDD, 0xDD, 0xDD));
        progressPaint.setColor(Color.rgb(0xFF, 0x98, 0x00));
        textPaint.setColor(Color.rgb(0x33, 0x33, 0x33));
        textPaint.setTextAlign(Paint.Align.CENTER);
        defaultWidth = dpToPx(60);
        initPaint();
    }

    public int dpToPx(float dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    /** Sizes that follow from the stroke: the text fills the inside of the ring. */
    public void initDimensions() {
        textPaint.setTextSize(Math.max(dpToPx(10), (defaultWidth - 2 * (strokeWidth + padding)) / 3f));
    }

    public void initPaint() {
    }

    public void setGradientColors(boolean cover, int... colors) {
        if (colors.length > 0) {
            progressPaint.setColor(colors[0]);
        }
    }

    public void setProgress(float progress) {
        this.progress = Math.max(0, Math.min(progress, maxProgress));
        invalidate();
    }

    public float getProgress() {
        return progress;
    }

    public void drawCenter(Canvas canvas) {
        String text = (int) (progress * 100 / maxProgress) + "%";
        float y = viewHeight / 2f - (textPaint.descent() + textPaint.ascent()) / 2;
        canvas.drawText(text, viewWidth / 2f, y, textPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = resolveSize(defaultWidth, widthMeasureSpec);
        int height = resolveSize(defaultWidth, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
    }
}
