package com.drarivo.jgraph.graph;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.drarivo.jgraph.models.Jchart;
import com.drarivo.jgraph.utils.CalloutHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Line chart of Jchart points: a line with a gradient area under it, the labels under the x-axis
 * and a callout with the value above each point. A scrollable graph keeps its labels apart and
 * scrolls by a horizontal drag; a tap goes on to its parent's click.
 */
public class JcoolGraph extends View {
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint areaPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint calloutPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint calloutTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<Jchart> data = new ArrayList<Jchart>();
    private int[] shaderColors;
    /**
     * Pixels, like setLinePointRadio's argument; 0 or less draws no point circles.
     */
    private int pointRadius = CalloutHelper.dip2px(3);
    // Growing animation progress: 0 draws every point on the x-axis, 1 at its value.
    private float progress = 1f;
    private float chartBottom;
    private boolean scrollAble;
    /**
     * Total width of all columns; it can exceed the view width only when scrollAble is set.
     */
    private float contentWidth;
    private final ChartDrag drag = new ChartDrag(this);

    public JcoolGraph(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(CalloutHelper.dip2px(2));
        labelPaint.setColor(Color.GRAY);
        labelPaint.setTextSize(CalloutHelper.dip2px(11));
        labelPaint.setTextAlign(Paint.Align.CENTER);
        calloutTextPaint.set(labelPaint);
        calloutTextPaint.setColor(Color.WHITE);
    }

    public void setScrollAble(boolean scrollAble) {
        this.scrollAble = scrollAble;
        // Column width depends on scrollAble, so the points are placed again.
        layoutPoints();
    }

    public void setLinePointRadio(int radius) {
        pointRadius = radius;
        invalidate();
    }

    public void setNormalColor(int color) {
        linePaint.setColor(color);
        invalidate();
    }

    public void setShaderAreaColors(int... colors) {
        shaderColors = colors;
        // The gradient is built in layoutPoints from the chart's top and bottom; before the view
        // has a size, onSizeChanged builds it.
        layoutPoints();
    }

    public void feedData(List<Jchart> data) {
        // The list is kept, not copied, and each Jchart's mid point is written into it. It must
        // not be null, since layoutPoints calls isEmpty.
        this.data = data;
        layoutPoints();
    }

    public void aniShow_growing() {
        // Over 800ms from the x-axis up; callouts only appear when progress reaches exactly 1.
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f).setDuration(800);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        layoutPoints();
    }

    // Places every point in its own column; the highest value reaches the top under the callout room.
    private void layoutPoints() {
        // Invalidated first so that even the early return redraws, for example after empty data.
        invalidate();
        if (getWidth() == 0 || data.isEmpty()) {
            return;
        }
        // Top leaves room for a callout plus 4dp; the bottom keeps 20dp for the labels.
        float top = CalloutHelper.getCalloutHeight() + CalloutHelper.dip2px(4);
        chartBottom = getHeight() - CalloutHelper.dip2px(20);
        float max = 0;
        for (Jchart j : data) {
            max = Math.max(max, j.getHeight());
        }
        // With every value 0 or below, max becomes 1 to avoid dividing by zero, and all points sit
        // on the x-axis.
        if (max <= 0) {
            max = 1;
        }
        // Width 300 with 5 points gives slot 60, so the points stand at x 30, 90, 150, 210 and
        // 270.
        float slot = (float) getWidth() / data.size();
        if (scrollAble) {
            // Points stand at least a label and a gap apart; those beyond the width are dragged in.
            for (Jchart j : data) {
                // Slot is widened to the widest label plus 8dp: a 70px label gives 78, so 5 points
                // are 390 wide and 90px is dragged into view.
                slot = Math.max(slot, labelPaint.measureText(j.getText()) + CalloutHelper.dip2px(8));
            }
        }
        contentWidth = slot * data.size();
        // Content may have shrunk, so the current scroll is clamped again.
        drag.scrollWithin(getScrollX(), contentWidth);
        for (int i = 0; i < data.size(); i++) {
            Jchart j = data.get(i);
            // Negative values sit on the axis. With chartBottom 200 and top 40, half of max gives
            // y = 200 - 160 * 0.5 = 120.
            j.getMidPointF().set(slot * (i + 0.5f), chartBottom - (chartBottom - top) * Math.max(0, j.getHeight()) / max);
        }
        if (shaderColors != null) {
            areaPaint.setShader(new LinearGradient(0, top, 0, chartBottom, shaderColors, null, Shader.TileMode.CLAMP));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (data.isEmpty()) {
            return;
        }
        Path line = new Path();
        for (int i = 0; i < data.size(); i++) {
            PointF p = data.get(i).getMidPointF();
            // Progress 0.5 puts each point halfway between the axis and its final height.
            float y = chartBottom - (chartBottom - p.y) * progress;
            if (i == 0) {
                line.moveTo(p.x, y);
            } else {
                line.lineTo(p.x, y);
            }
            if (pointRadius > 0) {
                canvas.drawCircle(p.x, y, pointRadius, linePaint);
            }
            // Labels sit 5dp above the view's bottom, inside the 20dp band.
            canvas.drawText(data.get(i).getText(), p.x, getHeight() - CalloutHelper.dip2px(5), labelPaint);
        }
        // The area is the line closed down to the x-axis.
        Path area = new Path(line);
        // Closing through the last and first points' x keeps the fill within the line's span.
        area.lineTo(data.get(data.size() - 1).getMidPointF().x, chartBottom);
        area.lineTo(data.get(0).getMidPointF().x, chartBottom);
        area.close();
        if (shaderColors != null) {
            canvas.drawPath(area, areaPaint);
        }
        // Drawn after the area so the line stays on top of the fill.
        canvas.drawPath(line, linePaint);
        // Callouts only once the line has finished growing; zero values get none.
        if (progress == 1f) {
            for (Jchart j : data) {
                calloutPaint.setColor(j.getColor());
                CalloutHelper.drawCalloutActual(canvas, j, true, pointRadius * 2, contentWidth, calloutPaint, calloutTextPaint, false);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Always returns true so this view gets the whole gesture; a tap is passed to the parent,
        // which must be a View.
        if (drag.onTouchEvent(event, contentWidth)) {
            ((View) getParent()).performClick();
        }
        return true;
    }
}
