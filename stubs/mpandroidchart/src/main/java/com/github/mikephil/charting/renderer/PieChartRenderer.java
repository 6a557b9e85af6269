// Stand-in for MPAndroidChart (no registry serves it), written from this app's callers: the base that RoundedSlicesPieChartRenderer
// extends, carrying only what it compiles against (with the slice spacing geometry). No app code creates a pie chart.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.interfaces.datasets.IPieDataSet;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class PieChartRenderer {

    protected PieChart mChart;
    protected ChartAnimator mAnimator;
    protected Paint mRenderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected Canvas mBitmapCanvas;

    public PieChartRenderer(PieChart chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        mChart = chart;
        mAnimator = animator;
    }

    /** Subclasses draw the slices of the data set. */
    protected void drawDataSet(Canvas c, IPieDataSet dataSet) {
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
}
