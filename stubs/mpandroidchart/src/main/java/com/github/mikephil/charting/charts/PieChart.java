// Stand-in for MPAndroidChart (no registry serves it), written from this app's callers: a View that draws the slices of an IPieDataSet
// through its PieChartRenderer, as a ring around a hole by default, and highlights the slice tapped.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.interfaces.datasets.IPieDataSet;
import com.github.mikephil.charting.renderer.PieChartRenderer;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class PieChart extends View {

    /** A highlighted slice reaches this much beyond the radius. */
    public static final float HIGHLIGHT_SHIFT = 0.05f;

    private final ChartAnimator animator = new ChartAnimator();
    private final ViewPortHandler viewPortHandler = new ViewPortHandler();
    private final RectF circleBox = new RectF();
    private PieChartRenderer renderer = new PieChartRenderer(this, animator, viewPortHandler);
    private IPieDataSet data;
    private float[] drawAngles = new float[0];
    private final float rotationAngle = 270f;
    private final float holeRadius = 50f;
    private final boolean drawHole = true;
    private final boolean drawSlicesUnderHole = false;
    private boolean drawRoundedSlices;
    private int highlighted = -1;

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Each slice's angle is its share of the sum of the values. */
    public void setData(IPieDataSet data) {
        this.data = data;
        highlighted = -1;
        float total = 0f;
        for (int i = 0; i < data.getEntryCount(); i++) {
            total += Math.abs(data.getEntryForIndex(i).getY());
        }
        drawAngles = new float[data.getEntryCount()];
        for (int i = 0; i < drawAngles.length; i++) {
            drawAngles[i] = total > 0f ? Math.abs(data.getEntryForIndex(i).getY()) / total * 360f : 0f;
        }
        invalidate();
    }

    public IPieDataSet getData() {
        return data;
    }

    public void setRenderer(PieChartRenderer renderer) {
        this.renderer = renderer;
        invalidate();
    }

    public ChartAnimator getAnimator() {
        return animator;
    }

    public ViewPortHandler getViewPortHandler() {
        return viewPortHandler;
    }

    public void setDrawRoundedSlices(boolean enabled) {
        drawRoundedSlices = enabled;
    }

    public boolean isDrawRoundedSlicesEnabled() {
        return drawRoundedSlices;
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
        return drawHole;
    }

    public boolean isDrawSlicesUnderHoleEnabled() {
        return drawSlicesUnderHole;
    }

    /** In percent of the radius. */
    public float getHoleRadius() {
        return holeRadius;
    }

    public boolean needsHighlight(int index) {
        return index == highlighted;
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        viewPortHandler.setChartDimens(width, height);
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float right = width - getPaddingRight();
        float bottom = height - getPaddingBottom();
        float radius = Math.max(0f, Math.min(right - left, bottom - top) / 2f / (1f + HIGHLIGHT_SHIFT));
        float centerX = (left + right) / 2f;
        float centerY = (top + bottom) / 2f;
        circleBox.set(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        renderer.drawData(canvas);
        renderer.drawHighlighted(canvas);
    }

    /** A tap on a slice highlights it; a tap elsewhere clears the highlight. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP && data != null) {
            highlighted = sliceAt(event.getX(), event.getY());
            invalidate();
            performClick();
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private int sliceAt(float x, float y) {
        float dx = x - circleBox.centerX();
        float dy = y - circleBox.centerY();
        double distance = Math.hypot(dx, dy);
        if (distance > getRadius() || (drawHole && distance < holeRadius / 100f * getRadius())) {
            return -1;
        }
        double angle = ((Math.toDegrees(Math.atan2(dy, dx)) - rotationAngle) % 360 + 360) % 360;
        float start = 0f;
        for (int i = 0; i < drawAngles.length; i++) {
            if (angle < start + drawAngles[i]) {
                return i;
            }
            start += drawAngles[i];
        }
        return -1;
    }
}
