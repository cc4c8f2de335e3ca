/*
 * Draws one bar per NExcel value in equal columns, each bar half a column wide and scaled against
 * the largest value, with its label centred under it. cmdFill replaces the list and hands the
 * ChartDrag the current scroll and the new content width. onTouchEvent passes every event to that
 * same ChartDrag and, when it returns true, turns the touch's x plus the scroll into a bar index
 * for the listener. The column width is always the view width divided by barStanded, so it is
 * worked out again on each draw and each touch.
 */
package com.drarivo.jgraph.graph;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.drarivo.jgraph.models.NExcel;
import com.drarivo.jgraph.utils.CalloutHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Bar chart of NExcel values with their labels under the x-axis. The width is split into
 * barStanded columns; more bars are reached by a horizontal drag, and a tap on a column reports its
 * bar's index.
 */
public class NChart extends View {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<NExcel> data = new ArrayList<NExcel>();
    private int barStanded = 7;
    private OnItemClickListener itemClickListener;
    private final ChartDrag drag = new ChartDrag(this);

    public NChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        labelPaint.setColor(Color.GRAY);
        labelPaint.setTextSize(CalloutHelper.dip2px(11));
        labelPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setBarStanded(int barStanded) {
        this.barStanded = barStanded;
        invalidate();
    }

    public void setNormalColor(int color) {
        barPaint.setColor(color);
        invalidate();
    }

    public void setItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void cmdFill(List<NExcel> data) {
        this.data = data;
        // The content width is the column width times the bar count of the new list, so it has to
        // be computed after the list is replaced.
        drag.scrollWithin(getScrollX(), slotWidth() * data.size());
        invalidate();
    }

    /**
     * With a 700 px wide view and barStanded 7 each column is 100 px, so bar 2 is centred at 250
     * and drawn from 225 to 275.
     */
    private float slotWidth() {
        return (float) getWidth() / barStanded;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float top = CalloutHelper.dip2px(8);
        float bottom = getHeight() - CalloutHelper.dip2px(20);
        float max = 0;
        for (NExcel e : data) {
            max = Math.max(max, e.getValue());
        }
        float slot = slotWidth();
        for (int i = 0; i < data.size(); i++) {
            NExcel e = data.get(i);
            float cx = slot * (i + 0.5f);
            // Heights are relative to the largest value: with max 40, a value of 10 fills a
            // quarter of the space between top and bottom. Negative values, and a list whose
            // values are all zero or less, give no height.
            float barTop = max > 0 ? bottom - (bottom - top) * Math.max(0, e.getValue()) / max : bottom;
            canvas.drawRect(cx - slot / 4, barTop, cx + slot / 4, bottom, barPaint);
            canvas.drawText(e.getLabel(), cx, getHeight() - CalloutHelper.dip2px(5), labelPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Taps land in a bar's column, so short bars are easy to hit.
        if (drag.onTouchEvent(event, slotWidth() * data.size()) && itemClickListener != null) {
            // A touch at x 130, with the view scrolled by 200 and 100 px columns, gives 3.3 and so
            // bar 3.
            int index = (int) ((event.getX() + getScrollX()) / slotWidth());
            if (index >= 0 && index < data.size()) {
                itemClickListener.onItemClick(index);
            }
        }
        // Returning true for every event keeps the rest of the gesture coming to this view.
        return true;
    }
}
