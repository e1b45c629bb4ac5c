package com.cydavik.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;

import com.progress.base.BaseProgressView;
import com.progress.base.R;

/**
 * <pre>
 *     desc   : 圆环进度条
 * </pre>
 */
public class ArcProView extends BaseProgressView {

    /**
     * Angles are in degrees, as drawArc takes them: 0 is three o'clock, and positive sweeps run
     * clockwise.
     */
    public int startAngle = 0; // 起始角度
    public int drawAngle = 360; // 弧度
    public int currentAngle = 0; // 当前角度

    public ArcProView(Context context) {
        this(context, null);
    }

    public ArcProView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ArcProView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ArcProView);

        startAngle = typedArray.getInteger(R.styleable.ArcProView_arc_start_angle, 0);
        drawAngle = typedArray.getInteger(R.styleable.ArcProView_arc_draw_angle, 360);
        typedArray.recycle();
    }

    @SuppressLint("DrawAllocation")
    @Override
    public void onDraw(Canvas canvas) {
        // 计算出当前进度值
        currentAngle = (int) (progress * drawAngle / maxProgress);

        // The stroke is centred on the arc path, so inset by half its width or the outer half is
        // clipped. Example: stroke 20, padding 8 gives an inset of 18 on each side.
        int half = strokeWidth / 2;
        RectF rectF = new RectF(half + padding, half + padding,
                viewWidth - half - padding , viewHeight - half - padding);

        drawBackgroundArc(canvas, rectF); // 画背景圆弧
        drawProgressArc(canvas, rectF); // 画进度圆弧
        drawCenter(canvas); // 画进度数字
    }

    public void drawBackgroundArc(Canvas canvas, RectF rectF) {
        canvas.drawArc(rectF, startAngle, drawAngle, false, bgPaint);
    }

    public void drawProgressArc(Canvas canvas, RectF rectF) {
        // Progress above max never sweeps past the background arc.
        if (currentAngle > drawAngle) {
            currentAngle = drawAngle;
        }

        canvas.drawArc(rectF, startAngle, currentAngle, false, progressPaint);
    }

    @Override
    public void initPaint() {
        if (strokeWidth == viewHeight) {
            strokeWidth = dpToPx(10.0F);
        }

        padding = dpToPx(4.0F);

        initDimensions();

        progressPaint.setStrokeWidth(strokeWidth);
        // Round caps extend each arc end by half the stroke width beyond the sweep.
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setStyle(Paint.Style.STROKE);

        bgPaint.setStrokeWidth(strokeWidth);
        bgPaint.setStrokeCap(Paint.Cap.ROUND);
        bgPaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    public void setGradientColors(final boolean cover, final int... colors) {
        // Deferred with post() so the gradient centre uses the view size when it runs, not when
        // called. SweepGradient needs at least two colours and always starts at three o'clock,
        // whatever the start angle is.
        this.post(new Runnable() {
            @Override
            public void run() {
                int[] param = new int[colors.length];
                for (int i = 0; i < colors.length; i++) {
                    param[i] = colors[i];
                }
                SweepGradient gradient = new SweepGradient(viewWidth / 2, viewHeight / 2,
                        param, null);
                progressPaint.setShader(gradient);
            }
        });
    }

    public int getDefaultWidth() {
        return defaultWidth;
    }

    public void setDefaultWidth(int defaultWidth) {
        this.defaultWidth = defaultWidth;
    }

    /**
     * 获取起始角度
     */
    public int getStartAngle() {
        return startAngle;
    }

    /**
     * 设置起始角度
     */
    public void setStartAngle(int startAngle) {
        this.startAngle = startAngle;
    }

    /**
     * 获取弧度
     */
    public int getDrawAngle() {
        return drawAngle;
    }

    /**
     * 设置弧度
     */
    public void setDrawAngle(int drawAngle) {
        // Only this setter calls invalidate(). The others take effect on the next draw.
        this.drawAngle = drawAngle;
        invalidate();
    }

    /**
     * 设置当前角度
     */
    public void setCurrentAngle(int currentAngle){
        // onDraw recomputes it from progress, so this value lasts only until the next draw.
        this.currentAngle = currentAngle;
    }

    public int getCurrentAngle() {
        return currentAngle;
    }
}
