// Stand-in for MPAndroidChart (no registry serves it), written from this app's callers: the bars of one series and how they are drawn.
package com.github.mikephil.charting.data;

import android.graphics.Color;
import android.graphics.Typeface;

import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BarDataSet {

    private final String label;
    private List<BarEntry> values;
    private List<Integer> colors = Collections.singletonList(Color.rgb(140, 234, 255));
    private int highLightColor = Color.BLACK;
    private boolean drawValues = true;
    private boolean highlightEnabled = true;
    private float formSize = 8f;
    private float valueTextSize = 10f;
    private Typeface valueTypeface;
    private int barBorderColor = Color.BLACK;
    private float barBorderWidth;
    private ValueFormatter valueFormatter = new ValueFormatter() {
    };

    public BarDataSet(List<BarEntry> values, String label) {
        // Copies the list, so later changes to the caller's list do not reach the set, and a null
        // list throws here; MPAndroidChart's DataSet keeps the given list itself and takes null as
        // empty.
        this.values = new ArrayList<>(values);
        this.label = label;
    }

    public void setValues(List<BarEntry> values) {
        this.values = new ArrayList<>(values);
    }

    public List<BarEntry> getValues() {
        return values;
    }

    /** The entry at exactly x, or null. */
    public BarEntry getEntryForX(float x) {
        for (BarEntry entry : values) {
            if (entry.getX() == x) {
                return entry;
            }
        }
        return null;
    }

    public String getLabel() {
        return label;
    }

    /** Bar i takes colour i, the list repeating when shorter than the entries. */
    public void setColors(List<Integer> colors) {
        // An empty list keeps the current colours in this stub, whereas MPAndroidChart's setColors
        // stores the given list as it is, an empty one included.
        this.colors = colors.isEmpty() ? this.colors : new ArrayList<>(colors);
    }

    public void setColor(int color) {
        colors = Collections.singletonList(color);
    }

    public int getColor(int index) {
        return colors.get(index % colors.size());
    }

    public void setHighLightColor(int color) {
        highLightColor = color;
    }

    public int getHighLightColor() {
        return highLightColor;
    }

    public void setDrawValues(boolean enabled) {
        drawValues = enabled;
    }

    public boolean isDrawValuesEnabled() {
        return drawValues;
    }

    public void setHighlightEnabled(boolean enabled) {
        highlightEnabled = enabled;
    }

    public boolean isHighlightEnabled() {
        return highlightEnabled;
    }

    /** The legend form's size, in dp. */
    public void setFormSize(float size) {
        formSize = size;
    }

    public float getFormSize() {
        return formSize;
    }

    /** In dp. */
    public void setValueTextSize(float size) {
        valueTextSize = size;
    }

    public float getValueTextSize() {
        return valueTextSize;
    }

    public void setValueTypeface(Typeface typeface) {
        valueTypeface = typeface;
    }

    public Typeface getValueTypeface() {
        return valueTypeface;
    }

    public void setBarBorderColor(int color) {
        barBorderColor = color;
    }

    public int getBarBorderColor() {
        return barBorderColor;
    }

    /** In pixels; 0 draws no border. */
    public void setBarBorderWidth(float width) {
        barBorderWidth = width;
    }

    public float getBarBorderWidth() {
        return barBorderWidth;
    }

    public void setValueFormatter(ValueFormatter formatter) {
        valueFormatter = formatter;
    }

    public ValueFormatter getValueFormatter() {
        return valueFormatter;
    }
}
