// Stand-in for MPAndroidChart (no registry serves it), written from this app's callers: the slices a PieChart draws.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.PieEntry;

public interface IPieDataSet {

    int getEntryCount();

    PieEntry getEntryForIndex(int index);

    int getColor(int index);

    /** The gap between two slices, in pixels. */
    float getSliceSpace();
}
