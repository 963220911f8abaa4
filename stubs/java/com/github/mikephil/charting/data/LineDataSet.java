package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

/**
 * STAND-IN for MPAndroidChart (not served): a line through its entries, drawn in its first colour.
 * Values are not written at the points, so their text colour is only kept.
 */
public class LineDataSet implements ILineDataSet {
    private final List<Entry> entries;
    private final String label;
    private int[] colors = {Color.BLUE};
    private int valueTextColor = Color.BLACK;

    public LineDataSet(List<Entry> entries, String label) {
        this.entries = entries;
        this.label = label;
    }

    /**
     * Takes an array, while the library's setColors takes varargs, so calls that list colours one
     * by one won't compile against this class.
     */
    public void setColors(int[] colors) {
        this.colors = colors;
    }

    public void setValueTextColor(int valueTextColor) {
        this.valueTextColor = valueTextColor;
    }

    @Override
    public int getEntryCount() {
        return entries.size();
    }

    @Override
    public Entry getEntryForIndex(int index) {
        return entries.get(index);
    }

    @Override
    public int getColor() {
        return colors[0];
    }

    @Override
    public String getLabel() {
        return label;
    }
}
