package com.github.mikephil.charting.components;

import android.graphics.Color;

/**
 * STAND-IN for MPAndroidChart (not served): the x axis, whose range [axisMinimum, axisMaximum]
 * spans the chart's width. The plain renderer draws no axis, labels or grid, so the other settings
 * are only kept.
 */
public class XAxis {

    public enum XAxisPosition {
        TOP,
        BOTTOM
    }

    XAxisPosition position = XAxisPosition.TOP;
    float textSize = 10f;
    int textColor = Color.BLACK;
    boolean drawAxisLine = true;
    boolean drawGridLines = true;
    float granularity = 1f;
    Float axisMinimum;
    Float axisMaximum;

    public void setPosition(XAxisPosition position) {
        this.position = position;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setDrawAxisLine(boolean drawAxisLine) {
        this.drawAxisLine = drawAxisLine;
    }

    public void setDrawGridLines(boolean drawGridLines) {
        this.drawGridLines = drawGridLines;
    }

    public void setGranularity(float granularity) {
        this.granularity = granularity;
    }

    public void setAxisMinimum(float axisMinimum) {
        this.axisMinimum = axisMinimum;
    }

    public void setAxisMaximum(float axisMaximum) {
        this.axisMaximum = axisMaximum;
    }

    /**
     * Returns null while no minimum is set. The library's getter returns a float, which is the
     * computed minimum when none was set.
     */
    public Float getAxisMinimum() {
        return axisMinimum;
    }

    public Float getAxisMaximum() {
        return axisMaximum;
    }
}
