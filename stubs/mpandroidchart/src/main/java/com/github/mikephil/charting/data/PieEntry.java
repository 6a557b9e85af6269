// Stand-in for MPAndroidChart (no registry serves it), written from this app's callers: the value y of one pie slice.
package com.github.mikephil.charting.data;

public class PieEntry extends Entry {

    public PieEntry(float value) {
        super(0f, value);
    }
}
