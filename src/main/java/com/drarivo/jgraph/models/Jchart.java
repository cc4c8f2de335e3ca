package com.drarivo.jgraph.models;

import android.graphics.PointF;

/**
 * One point of a JcoolGraph: a value from lower to upper, the x-axis label and the callout colour.
 * The graph sets midPointF (the point's place on screen) when it lays out its data.
 */
public class Jchart {
    private final float lower;
    private final float upper;
    private final String text;
    private final int color;
    /**
     * Final but mutable: the graph writes into this one PointF, and getMidPointF hands out the
     * same instance.
     */
    private final PointF midPointF = new PointF();

    public Jchart(float lower, float upper, String text, int color) {
        this.lower = lower;
        this.upper = upper;
        this.text = text;
        this.color = color;
    }

    public float getHeight() {
        // Negative when upper is below lower.
        return upper - lower;
    }

    public String getText() {
        return text;
    }

    public int getColor() {
        return color;
    }

    public PointF getMidPointF() {
        return midPointF;
    }

    // The callout shows the value, rounded to a whole number.
    public String getShowMsg() {
        // Halves round up, e.g. 2.5 gives "3" and -2.5 gives "-2".
        return String.valueOf(Math.round(getHeight()));
    }
}
