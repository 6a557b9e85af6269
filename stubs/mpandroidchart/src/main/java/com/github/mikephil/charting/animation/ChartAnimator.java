// Stand-in for MPAndroidChart (no registry serves it), written from this app's callers: the drawing phases (0 to 1) of a chart; the stand-in does not animate, so both stay 1.
package com.github.mikephil.charting.animation;

public class ChartAnimator {

    private final float phaseX = 1f;
    private final float phaseY = 1f;

    public float getPhaseX() {
        return phaseX;
    }

    public float getPhaseY() {
        return phaseY;
    }
}
