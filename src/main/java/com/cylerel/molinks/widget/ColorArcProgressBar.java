package com.cylerel.molinks.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A 270 degree arc: a grey track and a coloured arc for the current percentage (0-100). The
 * number itself is shown by a TextView of the layout.
 */
public class ColorArcProgressBar extends View {
    /**
     * Angles run clockwise from 3 o'clock: 135 starts at lower left, and a 270 sweep ends at lower
     * right, leaving the gap at the bottom.
     */
    private static final float START_ANGLE = 135f;
    private static final float SWEEP_ANGLE = 270f;

    private final Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcRect = new RectF();
    private float currentValue;

    public ColorArcProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 8dp stroke, so it is 24px at density 3.
        float stroke = 8 * getResources().getDisplayMetrics().density;
        bgPaint.setStyle(Paint.Style.STROKE);
        bgPaint.setStrokeWidth(stroke);
        bgPaint.setStrokeCap(Paint.Cap.ROUND);
        bgPaint.setColor(Color.parseColor("#e0e0e0"));
        // Copies the track's style, width and round cap; only the colour differs.
        progressPaint.set(bgPaint);
        progressPaint.setColor(Color.parseColor("#f50d39"));
    }

    public void setCurrentValues(float value) {
        // Not clamped: 50 sweeps 135 degrees, and a value over 100 sweeps past the end of the
        // track.
        currentValue = value;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A square centred in the view, inset by half the stroke so the arc is not clipped.
        float half = bgPaint.getStrokeWidth() / 2;
        float size = Math.min(getWidth(), getHeight());
        float left = (getWidth() - size) / 2, top = (getHeight() - size) / 2;
        arcRect.set(left + half, top + half, left + size - half, top + size - half);
        canvas.drawArc(arcRect, START_ANGLE, SWEEP_ANGLE, false, bgPaint);
        // Zero or below draws only the track.
        if (currentValue > 0) {
            canvas.drawArc(arcRect, START_ANGLE, SWEEP_ANGLE * currentValue / 100f, false, progressPaint);
        }
    }
}
