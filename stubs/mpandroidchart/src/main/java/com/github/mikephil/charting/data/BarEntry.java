// Stand-in for MPAndroidChart (no registry serves it), written from this app's callers: the height y of the bar at x.
package com.github.mikephil.charting.data;

public class BarEntry extends Entry {

    public BarEntry(float x, float y) {
        super(x, y);
    }
}
