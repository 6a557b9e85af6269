// Stand-in for MPAndroidChart (no registry serves it), written from this app's callers: the horizontal axis, labelled at the bottom.
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {

    public enum XAxisPosition {
        BOTTOM
    }

    /** BOTTOM is the only position, where the chart draws the labels. */
    public void setPosition(XAxisPosition position) {
    }
}
