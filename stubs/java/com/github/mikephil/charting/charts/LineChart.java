package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

/**
 * STAND-IN for MPAndroidChart's LineChart (not served), a plain renderer: each data set is drawn as
 * a line in its colour, x over the x axis range (the entries' range where it is not set), y from 0
 * to the highest value.
 */
public class LineChart extends View {
    private final XAxis xAxis = new XAxis();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private LineData data;

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeWidth(3f);
    }

    public void setData(LineData data) {
        this.data = data;
    }

    public LineData getData() {
        return data;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With no data, the library's chart draws its no-data text; this one draws nothing.
        if (data == null) {
            return;
        }
        // Y always spans 0 to the highest value, at least 1, so negative values fall below the
        // view. The library fits y to the data instead.
        float minX = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, maxY = 1;
        for (int s = 0; s < data.getDataSetCount(); s++) {
            ILineDataSet set = data.getDataSetByIndex(s);
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                minX = Math.min(minX, e.getX());
                maxX = Math.max(maxX, e.getX());
                maxY = Math.max(maxY, e.getY());
            }
        }
        if (xAxis.getAxisMinimum() != null) {
            minX = xAxis.getAxisMinimum();
        }
        if (xAxis.getAxisMaximum() != null) {
            maxX = xAxis.getAxisMaximum();
        }
        float width = getWidth(), height = getHeight(), spanX = Math.max(1, maxX - minX);
        for (int s = 0; s < data.getDataSetCount(); s++) {
            ILineDataSet set = data.getDataSetByIndex(s);
            paint.setColor(set.getColor());
            for (int i = 1; i < set.getEntryCount(); i++) {
                Entry a = set.getEntryForIndex(i - 1), b = set.getEntryForIndex(i);
                canvas.drawLine((a.getX() - minX) / spanX * width, height - a.getY() / maxY * height,
                        (b.getX() - minX) / spanX * width, height - b.getY() / maxY * height, paint);
            }
        }
    }
}
