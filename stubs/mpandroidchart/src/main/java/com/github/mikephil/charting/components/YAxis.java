// Stand-in for MPAndroidChart (no registry serves it), written from this app's callers: a vertical axis (left or right of a chart).
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {

    private boolean drawTopYLabelEntry = true;

    public void setDrawTopYLabelEntry(boolean enabled) {
        drawTopYLabelEntry = enabled;
    }

    public boolean isDrawTopYLabelEntryEnabled() {
        return drawTopYLabelEntry;
    }
}
