/*
 * Draws a value bubble for a chart point: a small triangle pointing at the point and a pill-shaped
 * rounded rectangle holding the point's message, placed above or below it. Sizes are in dp,
 * converted through dip2px with the system display density. The bubble is shifted sideways to stay
 * inside xAxisRight and the canvas's left edge, and the text moves with it.
 */
package com.drarivo.jgraph.utils;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import com.drarivo.jgraph.models.Jchart;

public class CalloutHelper {

    /**
     * The text is centred on the point's x unless the bubble had to shift; linePaint is used for
     * both the triangle and the bubble, and textPaint for the message.
     */
    public static void drawCalloutActual(Canvas canvas, Jchart point,
                                         boolean above, float pointStrokeWidth, float xAxisRight, Paint linePaint, Paint textPaint,
                                         boolean allowOverflowRight) {
        // Gap between the point's centre and the triangle tip: half the stroke plus 2 dp. For
        // example, a 4 px stroke at density 2 gives 2 + 4 = 6 px.
        final float calloutMarginFromPoint = pointStrokeWidth / 2 + dip2px(2);
        // Points with zero or negative height get no callout.
        if (point.getHeight() <= 0)
            return;
        PointF pointF = point.getMidPointF();
        final String valueString = String.valueOf(point.getShowMsg());
        //aPath represents the small triangle that depends from the rounded rect
        Path aPath = new Path();
        //if we are drawing the callout above...
        if (above) {
            // The tip sits one gap above the point, and the 8 dp wide base is 4 dp plus 1 px
            // higher, so it overlaps the bubble's bottom edge by 1 px.
            aPath.moveTo(pointF.x, pointF.y - calloutMarginFromPoint);
            aPath.lineTo(pointF.x - dip2px(8) / 2f,
                    pointF.y - calloutMarginFromPoint - dip2px(4) - 1);
            aPath.lineTo(pointF.x + dip2px(8) / 2f,
                    pointF.y - calloutMarginFromPoint - dip2px(4) - 1);
            aPath.close();
        } else {//...we are drawing it below
            // Mirror image of the upper triangle, pointing up from below the point.
            aPath.moveTo(pointF.x, pointF.y
                    + calloutMarginFromPoint);
            aPath.lineTo(pointF.x - dip2px(8) / 2f,
                    pointF.y + calloutMarginFromPoint
                            + dip2px(4) + 1);
            aPath.lineTo(pointF.x + dip2px(8) / 2f,
                    pointF.y + calloutMarginFromPoint
                            + dip2px(4) + 1);
            aPath.close();
        }
        //draw the path
        canvas.drawPath(aPath, linePaint);
        float textWidth = textPaint
                .measureText(valueString);
        // The bubble is the text width plus 6 dp padding on each side and 21 dp tall, with its
        // bottom at the triangle's base. At density 2, 40 px of text and point x 100 give left 100
        // - 20 - 12 = 68 and right 132.
        RectF rr = new RectF(pointF.x - (textWidth / 2)
                - dip2px(6), pointF.y
                - calloutMarginFromPoint - dip2px(4)
                - dip2px(21), pointF.x + (textWidth / 2)
                + dip2px(6), pointF.y
                - calloutMarginFromPoint - dip2px(4));
        //if we are drawing the callout below, shift accordingly
        if (!above) {
            // Moves the bubble down by the stroke plus 33 dp in total (callout height 27 dp, then
            // 4 dp and 2 dp), so its top lands 1 px above the lower triangle's base.
            rr.offset(
                    0,
                    pointStrokeWidth
                            + getCalloutHeight()
                            + dip2px(4)
                            + dip2px(2));
        }
        //shift the rounding rect either right or left if it overflows the xaxis limits
        float textX = pointF.x;
        float overflowRight;
        if (allowOverflowRight) {
            overflowRight = 0;
        } else {
            // Positive when the bubble's right edge passes xAxisRight; allowOverflowRight turns
            // this check off.
            overflowRight = rr.right - xAxisRight;
        }
        // Shifts bubble and text left so the right edge ends 1 px inside the limit; for example,
        // right 510 with limit 500 gives overflow 10, a shift of 11 and right 499.
        if (overflowRight > 0) {
            rr.right -= overflowRight + 1;
            rr.left -= overflowRight + 1;
            textX -= overflowRight + 1;
        } else if (rr.left < 0) {
            // With left at -8, right and text move right by 9 and left becomes 1, so the bubble
            // keeps its width.
            final float underFlowLeft = rr.left;
            rr.right -= underFlowLeft - 1;
            textX -= underFlowLeft - 1;
            rr.left = 1;
        }
        //finally draw the bubble
        canvas.drawRoundRect(rr, rr.height() / 2, rr.height() / 2,
                linePaint);
        //draw the text
        canvas.drawText(valueString, textX,
                rr.bottom - rr.height() / 2 + getTextHeight(textPaint) / 2,
                textPaint);
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating, using the system density rather
     * than a view's. For example, 21 dp at density 1.5 gives (int)(31.5 + 0.5) = 32.
     */
    public static int dip2px(float dpValue) {
        final float scale = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public static float getTextHeight(Paint paint) {
        // ascent is negative, so this is the ascent height minus the descent; adding half of it to
        // the bubble's centre line places the baseline so the text looks vertically centred.
        return -paint.ascent() - paint.descent();
    }

    public static float getCalloutHeight() {
        // Sum of the 21 dp bubble height, the 2 dp gap and the 4 dp triangle, each rounded to
        // pixels separately.
        return dip2px(21) + dip2px(2) + dip2px(4);
    }
}
