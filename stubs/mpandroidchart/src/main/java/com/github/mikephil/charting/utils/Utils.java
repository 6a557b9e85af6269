// Stand-in for MPAndroidChart (no registry serves it), written from this app's callers: numeric constants of the drawing code.
package com.github.mikephil.charting.utils;

public final class Utils {

    public static final float FLOAT_EPSILON = 1e-6f;
    public static final float FDEG2RAD = (float) (Math.PI / 180.0);

    private Utils() {
    }
}
