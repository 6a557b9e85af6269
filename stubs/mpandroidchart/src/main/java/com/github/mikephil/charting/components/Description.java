// Stand-in for MPAndroidChart (no registry serves it), written from this app's callers: a chart's description, which the app only switches off.
package com.github.mikephil.charting.components;

public class Description {

    /** The chart draws no description. */
    public void setEnabled(boolean enabled) {
    }
}
