package com.drarivo.jgraph.graph;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Horizontal drag of a chart wider than its view: scrolls the view between its first and last
 * item, and tells a drag from a tap.
 */
class ChartDrag {
    private final View view;
    private final int touchSlop;
    private float downX;
    private int downScrollX;
    private boolean dragging;

    ChartDrag(View view) {
        this.view = view;
        // Moves within this many pixels of the down point stay a tap.
        touchSlop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
    }

    /** Scrolls with a drag over the chart's content width; answers true on the up of a tap. */
    boolean onTouchEvent(MotionEvent event, float contentWidth) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                // Scroll is measured from the down position, so the content follows the finger
                // from where it was.
                downScrollX = view.getScrollX();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Once past the slop, dragging stays true until the next down, even if the finger
                // comes back.
                if (!dragging && Math.abs(event.getX() - downX) > touchSlop) {
                    dragging = true;
                    // A vertical scroll view around the chart leaves the drag to it.
                    view.getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (dragging) {
                    // A finger moving left scrolls right: down at 300 with scroll 0, move to 200,
                    // and scroll becomes 100.
                    scrollWithin(downScrollX + Math.round(downX - event.getX()), contentWidth);
                }
                break;
            case MotionEvent.ACTION_UP:
                // A tap is an up that never passed the slop; cancel returns false.
                return !dragging;
        }
        return false;
    }

    /** Scrolls to x, kept between the content's first item and its last. */
    void scrollWithin(int x, float contentWidth) {
        // Content 900 and view 300 give a scroll of 0 to 600; content narrower than the view
        // always gives 0.
        view.scrollTo(Math.max(0, Math.min(x, Math.round(contentWidth) - view.getWidth())), 0);
    }
}
