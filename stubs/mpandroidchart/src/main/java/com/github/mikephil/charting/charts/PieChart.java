// Stand-in for MPAndroidChart (no registry serves it), written from this app's callers: a View that draws nothing; it carries only
// what RoundedSlicesPieChartRenderer compiles against (its circle box, as a ring around a hole). No app code creates a pie chart.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.utils.MPPointF;

public class PieChart extends View {

    private final RectF circleBox = new RectF();
    private final float[] drawAngles = new float[0];
    private final float rotationAngle = 270f;
    private final float holeRadius = 50f;

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDrawRoundedSlices(boolean enabled) {
    }

    /** In degrees, where the first slice starts (270 = top). */
    public float getRotationAngle() {
        return rotationAngle;
    }

    public RectF getCircleBox() {
        return circleBox;
    }

    public float[] getDrawAngles() {
        return drawAngles;
    }

    /** From the MPPointF pool: recycle it after use. */
    public MPPointF getCenterCircleBox() {
        return MPPointF.getInstance(circleBox.centerX(), circleBox.centerY());
    }

    public float getRadius() {
        return circleBox.width() / 2f;
    }

    public boolean isDrawHoleEnabled() {
        return true;
    }

    public boolean isDrawSlicesUnderHoleEnabled() {
        return false;
    }

    /** In percent of the radius. */
    public float getHoleRadius() {
        return holeRadius;
    }

    public boolean needsHighlight(int index) {
        return false;
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        float radius = Math.min(width - getPaddingLeft() - getPaddingRight(), height - getPaddingTop() - getPaddingBottom()) / 2f;
        float centerX = getPaddingLeft() + (width - getPaddingLeft() - getPaddingRight()) / 2f;
        float centerY = getPaddingTop() + (height - getPaddingTop() - getPaddingBottom()) / 2f;
        circleBox.set(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
    }
}
