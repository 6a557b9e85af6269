// Stand-in for MPAndroidChart (no registry serves it), written from this app's callers: what an axis draws (line, grid, labels) and how its labels are spaced and formatted.
package com.github.mikephil.charting.components;

import android.graphics.Typeface;

import com.github.mikephil.charting.formatter.ValueFormatter;

public abstract class AxisBase {

    private boolean drawAxisLine = true;
    private boolean drawGridLines = true;
    private boolean drawLabels = true;
    private float textSize = 10f;
    private Typeface typeface;
    private boolean granularityEnabled;
    private float granularity = 1f;
    private int labelCount = 6;
    private boolean forceLabels;
    private Float axisMinimum;
    private ValueFormatter valueFormatter = new ValueFormatter() {
    };

    public void setDrawAxisLine(boolean enabled) {
        drawAxisLine = enabled;
    }

    public boolean isDrawAxisLineEnabled() {
        return drawAxisLine;
    }

    public void setDrawGridLines(boolean enabled) {
        drawGridLines = enabled;
    }

    public boolean isDrawGridLinesEnabled() {
        return drawGridLines;
    }

    public void setDrawLabels(boolean enabled) {
        drawLabels = enabled;
    }

    public boolean isDrawLabelsEnabled() {
        return drawLabels;
    }

    /** In dp. */
    public void setTextSize(float size) {
        textSize = size;
    }

    public float getTextSize() {
        return textSize;
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
    }

    public Typeface getTypeface() {
        return typeface;
    }

    public void setGranularityEnabled(boolean enabled) {
        granularityEnabled = enabled;
    }

    /** The smallest step between two labels; setting it turns granularity on. */
    public void setGranularity(float granularity) {
        this.granularity = granularity;
        granularityEnabled = true;
    }

    /** With force, exactly count labels evenly spread; else at most about count, no closer than the granularity. */
    public void setLabelCount(int count, boolean force) {
        labelCount = Math.max(count, 1);
        forceLabels = force;
    }

    /** The step between labels over [min, max]. */
    public float labelStep(float min, float max) {
        float step = labelCount > 1 ? (max - min) / (labelCount - 1) : max - min;
        if (!forceLabels && granularityEnabled) {
            step = Math.max(step, granularity);
            step = (float) Math.ceil(step / granularity) * granularity;
        }
        return step;
    }

    public void setAxisMinimum(float min) {
        axisMinimum = min;
    }

    /** Null when the range starts from the data. */
    public Float getAxisMinimum() {
        return axisMinimum;
    }

    public void setValueFormatter(ValueFormatter formatter) {
        valueFormatter = formatter;
    }

    public ValueFormatter getValueFormatter() {
        return valueFormatter;
    }
}
