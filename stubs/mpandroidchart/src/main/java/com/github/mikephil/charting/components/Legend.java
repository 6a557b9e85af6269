// Stand-in for MPAndroidChart (no registry serves it), written from this app's callers: whether a chart draws its legend (a form and label per data set).
package com.github.mikephil.charting.components;

public class Legend {

    private boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
