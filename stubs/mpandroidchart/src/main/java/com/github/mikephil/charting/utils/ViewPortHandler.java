// Stand-in for MPAndroidChart (no registry serves it), written from this app's callers: the area a chart draws in (only passed on here).
package com.github.mikephil.charting.utils;

public class ViewPortHandler {
}
