// Stand-in for MPAndroidChart (no registry serves it), written from this app's callers: draws a PieChart's slices (spaced, and rounded
// when the chart asks) into a bitmap shown on the chart's canvas, then the highlighted slice pushed out.
package com.github.mikephil.charting.renderer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.interfaces.datasets.IPieDataSet;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class PieChartRenderer {

    protected PieChart mChart;
    protected ChartAnimator mAnimator;
    protected ViewPortHandler mViewPortHandler;
    protected Paint mRenderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected Canvas mBitmapCanvas;
    private Bitmap drawBitmap;
    private final Path path = new Path();
    private final RectF oval = new RectF();

    public PieChartRenderer(PieChart chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        mChart = chart;
        mAnimator = animator;
        mViewPortHandler = viewPortHandler;
    }

    public void drawData(Canvas c) {
        int width = (int) mViewPortHandler.getChartWidth();
        int height = (int) mViewPortHandler.getChartHeight();
        IPieDataSet dataSet = mChart.getData();
        if (width <= 0 || height <= 0 || dataSet == null) {
            return;
        }
        if (drawBitmap == null || drawBitmap.getWidth() != width || drawBitmap.getHeight() != height) {
            drawBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            mBitmapCanvas = new Canvas(drawBitmap);
        }
        drawBitmap.eraseColor(Color.TRANSPARENT);
        drawDataSet(c, dataSet);
        c.drawBitmap(drawBitmap, 0f, 0f, null);
    }

    /** The slices that are not highlighted, on the bitmap canvas. */
    protected void drawDataSet(Canvas c, IPieDataSet dataSet) {
        drawSlices(mBitmapCanvas, dataSet, false, mChart.getRadius());
    }

    /** The highlighted slice, larger, straight on the chart's canvas. */
    public void drawHighlighted(Canvas c) {
        IPieDataSet dataSet = mChart.getData();
        if (dataSet != null) {
            drawSlices(c, dataSet, true, mChart.getRadius() * (1f + PieChart.HIGHLIGHT_SHIFT));
        }
    }

    protected float getSliceSpace(IPieDataSet dataSet) {
        return dataSet.getSliceSpace();
    }

    /**
     * How far from the center the two edges of a spaced slice meet: each edge runs parallel to the slice's radius,
     * as far from it as the arc's start point is.
     */
    protected float calculateMinimumRadiusForSpacedSlice(MPPointF center, float radius, float angle, float arcStartPointX,
                                                         float arcStartPointY, float startAngle, float sweepAngle) {
        float edge = (startAngle - (angle - sweepAngle) / 2f) * Utils.FDEG2RAD;
        float offset = Math.abs((arcStartPointX - center.x) * (float) Math.sin(edge) - (arcStartPointY - center.y) * (float) Math.cos(edge));
        float half = angle / 2f * Utils.FDEG2RAD;
        return half <= 0f ? radius : Math.min(radius, offset / (float) Math.sin(half));
    }

    private void drawSlices(Canvas target, IPieDataSet dataSet, boolean highlighted, float radius) {
        float[] drawAngles = mChart.getDrawAngles();
        boolean ring = mChart.isDrawHoleEnabled() && !mChart.isDrawSlicesUnderHoleEnabled();
        float inner = ring ? mChart.getHoleRadius() / 100f * mChart.getRadius() : 0f;
        int nonZero = 0;
        for (int j = 0; j < dataSet.getEntryCount(); j++) {
            if (Math.abs(dataSet.getEntryForIndex(j).getY()) > Utils.FLOAT_EPSILON) {
                nonZero++;
            }
        }
        float space = nonZero <= 1 ? 0f : getSliceSpace(dataSet);
        MPPointF center = mChart.getCenterCircleBox();
        float start = 0f;
        for (int j = 0; j < dataSet.getEntryCount() && j < drawAngles.length; j++) {
            if (Math.abs(dataSet.getEntryForIndex(j).getY()) > Utils.FLOAT_EPSILON && mChart.needsHighlight(j) == highlighted) {
                mRenderPaint.setColor(dataSet.getColor(j));
                drawSlice(target, center, mChart.getRotationAngle() + start * mAnimator.getPhaseY(),
                        drawAngles[j] * mAnimator.getPhaseY(), radius, inner, space);
            }
            start += drawAngles[j] * mAnimator.getPhaseX();
        }
        MPPointF.recycleInstance(center);
    }

    private void drawSlice(Canvas target, MPPointF center, float start, float sweep, float radius, float inner, float space) {
        float gap = space / (Utils.FDEG2RAD * radius);
        if (mChart.isDrawRoundedSlicesEnabled() && inner > 0f) {
            float middle = (radius + inner) / 2f;
            float cap = (radius - inner) / 2f / (Utils.FDEG2RAD * middle);
            oval.set(center.x - middle, center.y - middle, center.x + middle, center.y + middle);
            mRenderPaint.setStyle(Paint.Style.STROKE);
            mRenderPaint.setStrokeWidth(radius - inner);
            mRenderPaint.setStrokeCap(Paint.Cap.ROUND);
            target.drawArc(oval, start + gap / 2f + cap, Math.max(0f, sweep - gap - 2f * cap), false, mRenderPaint);
            mRenderPaint.setStyle(Paint.Style.FILL);
            return;
        }
        mRenderPaint.setStyle(Paint.Style.FILL);
        path.reset();
        float outerStart = start + gap / 2f;
        float outerSweep = Math.max(0f, sweep - gap);
        if (outerSweep >= 360f - Utils.FLOAT_EPSILON) {
            path.addCircle(center.x, center.y, radius, Path.Direction.CW);
            if (inner > 0f) {
                path.addCircle(center.x, center.y, inner, Path.Direction.CCW);
            }
        } else {
            oval.set(center.x - radius, center.y - radius, center.x + radius, center.y + radius);
            path.arcTo(oval, outerStart, outerSweep);
            if (inner > 0f) {
                float innerGap = space / (Utils.FDEG2RAD * inner);
                float innerSweep = Math.max(0f, sweep - innerGap);
                oval.set(center.x - inner, center.y - inner, center.x + inner, center.y + inner);
                path.arcTo(oval, start + innerGap / 2f + innerSweep, -innerSweep);
            } else if (space > 0f && sweep <= 180f) {
                float arcStartX = center.x + (float) Math.cos(outerStart * Utils.FDEG2RAD) * radius;
                float arcStartY = center.y + (float) Math.sin(outerStart * Utils.FDEG2RAD) * radius;
                float tip = calculateMinimumRadiusForSpacedSlice(center, radius, sweep, arcStartX, arcStartY, outerStart, outerSweep);
                float middle = (outerStart + outerSweep / 2f) * Utils.FDEG2RAD;
                path.lineTo(center.x + tip * (float) Math.cos(middle), center.y + tip * (float) Math.sin(middle));
            } else {
                path.lineTo(center.x, center.y);
            }
            path.close();
        }
        target.drawPath(path, mRenderPaint);
    }
}
