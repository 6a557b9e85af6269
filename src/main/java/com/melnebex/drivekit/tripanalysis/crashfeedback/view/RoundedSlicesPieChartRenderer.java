/*
 * Draws pie chart slices as ring segments with semicircular caps at their ends, overriding the
 * slice-path step of the MPAndroidChart pie renderer. The constructor turns on the chart's
 * rounded-slices flag. drawDataSet runs once per data set: it reads the rotation, animation
 * phases, radii and precomputed slice angles from the chart, walks the entries in order while
 * adding up a start angle, then builds one closed Path for each visible slice and paints it onto
 * the renderer's bitmap canvas in that slice's colour.
 */
package com.melnebex.drivekit.tripanalysis.crashfeedback.view;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.interfaces.datasets.IPieDataSet;
import com.github.mikephil.charting.renderer.PieChartRenderer;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * PieChartRenderer with rounded slices
 */
public class RoundedSlicesPieChartRenderer extends PieChartRenderer {

    public RoundedSlicesPieChartRenderer(PieChart chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(chart, animator, viewPortHandler);
        // The chart is changed as a side effect of constructing the renderer, so installing this
        // renderer is enough to enable the flag.
        chart.setDrawRoundedSlices(true);
    }

    /**
     * Each slice path is built in this order: an optional start cap, the outer arc, an end cap,
     * and the inner arc traced backwards. Without a hole, the path runs from the outer arc to the
     * centre or to a spaced apex. Zero-valued entries draw nothing but still advance the running
     * angle.
     */
    @Override
    protected void drawDataSet(Canvas c, IPieDataSet dataSet) {
        float angle = mChart.getRotationAngle();

        float phaseX = mAnimator.getPhaseX();
        float phaseY = mAnimator.getPhaseY();

        final RectF circleBox = mChart.getCircleBox();

        final int entryCount = dataSet.getEntryCount();
        final float[] drawAngles = mChart.getDrawAngles();
        final MPPointF center = mChart.getCenterCircleBox();
        final float radius = mChart.getRadius();
        final boolean drawInnerArc = mChart.isDrawHoleEnabled() && !mChart.isDrawSlicesUnderHoleEnabled();
        final float userInnerRadius = drawInnerArc
                ? mChart.getHoleRadius() / 100.f * radius
                : 0.f;
        // The cap radius is half the ring's thickness, so each cap fits the band exactly. Example:
        // radius 100 and hole 50% give (100 - 50) / 2 = 25, a cap circle of radius 25 centred 75
        // from the middle.
        final float roundedRadius = (radius - ((radius * mChart.getHoleRadius()) / 100)) / 2.f;
        final RectF roundedCircleBox = new RectF();

        // Non-zero entries are counted first because slice spacing is turned off when at most one
        // slice would show.
        int nonZeroEntryCount = 0;
        for (int j = 0; j < entryCount; j++) {
            PieEntry e = dataSet.getEntryForIndex(j);

            // count only entries with a non-zero value
            if ((Math.abs(e.getY()) > Utils.FLOAT_EPSILON)) {
                nonZeroEntryCount++;
            }
        }

        float sliceSpaceAngleOuter = nonZeroEntryCount <= 1 ? 0.f : getSliceSpace(dataSet);
        Path p = new Path();
        RectF innerRect = new RectF();
        float currentStartAngle = 0.f;
        for (int j = 0; j < entryCount; j++) {

            float sliceAngle = drawAngles[j];
            PieEntry e = dataSet.getEntryForIndex(j);

            // draw only if the value is non-zero
            if ((Math.abs(e.getY()) > Utils.FLOAT_EPSILON)) {
                if (mChart.needsHighlight(j) && !drawInnerArc) {
                    // highlighted slice is not drawn here
                } else {

                    // Spacing is applied to the inner edge only for slices of 180 degrees or less.
                    boolean accountForSliceSpacing = sliceSpaceAngleOuter > 0.f && sliceAngle <= 180.f;

                    mRenderPaint.setColor(dataSet.getColor(j));

                    // The gap is a length and is turned into degrees at the outer radius: a space
                    // of 5 with a radius of 100 gives 5 / (0.01745 * 100), about 2.86.
                    final float sliceSpaceAngleOuterRadians =
                            nonZeroEntryCount == 1 ? 0.f : sliceSpaceAngleOuter / (Utils.FDEG2RAD * radius);

                    // Shifting the start by half the gap and shortening the sweep by the whole gap
                    // splits each gap evenly between neighbours; phaseY scales both for the
                    // animation.
                    final float startAngleOuter = angle + (currentStartAngle + sliceSpaceAngleOuterRadians / 2.f) * phaseY;
                    float sweepAngleOuter = (sliceAngle - sliceSpaceAngleOuterRadians) * phaseY;
                    // A slice narrower than its gap would get a negative sweep, so it is clamped
                    // to zero.
                    if (sweepAngleOuter < 0.f) {
                        sweepAngleOuter = 0.f;
                    }

                    p.reset();

                    float outerStartX = center.x + (float) Math.cos(startAngleOuter * Utils.FDEG2RAD) * radius;
                    float outerStartY = center.y + (float) Math.sin(startAngleOuter * Utils.FDEG2RAD) * radius;

                    if (sweepAngleOuter >= 360.f && sweepAngleOuter % 360.f <= Utils.FLOAT_EPSILON) {
                        // full circle: draw a circle instead of an arc
                        p.addCircle(center.x, center.y, radius, Path.Direction.CW);
                    } else {
                        if (drawInnerArc) {
                            // The start cap is a semicircle centred on the middle of the band at
                            // the start angle. Starting at startAngle - 180 (the inner edge) and
                            // sweeping 180 ends on the outer edge, so the cap bulges backwards and
                            // the outer arc then continues from that point.
                            final float startXRounded = center.x + (float) Math.cos(startAngleOuter * Utils.FDEG2RAD) * (radius - roundedRadius);
                            final float startYRounded = center.y + (float) Math.sin(startAngleOuter * Utils.FDEG2RAD) * (radius - roundedRadius);
                            roundedCircleBox.set(startXRounded - roundedRadius,
                                    startYRounded - roundedRadius,
                                    startXRounded + roundedRadius,
                                    startYRounded + roundedRadius);
                            p.arcTo(roundedCircleBox, startAngleOuter - 180, 180);
                        }
                        p.arcTo(circleBox, startAngleOuter, sweepAngleOuter);
                    }

                    // inner
                    innerRect.set(center.x - userInnerRadius,
                            center.y - userInnerRadius,
                            center.x + userInnerRadius,
                            center.y + userInnerRadius);

                    float actualInnerRadius = userInnerRadius;

                    // The inner side is built only when a hole is shown and there is an inner
                    // radius or spacing to respect.
                    if (drawInnerArc && (userInnerRadius > 0.f || accountForSliceSpacing)) {

                        if (accountForSliceSpacing) {
                            float minSpacedRadius =
                                    calculateMinimumRadiusForSpacedSlice(
                                            center,
                                            radius,
                                            sliceAngle * phaseY,
                                            outerStartX,
                                            outerStartY,
                                            startAngleOuter,
                                            sweepAngleOuter);
                            if (minSpacedRadius < 0.f)
                                minSpacedRadius = -minSpacedRadius;

                            // The inner radius grows when needed so the spaced edges do not cross
                            // before reaching it.
                            actualInnerRadius = Math.max(userInnerRadius, minSpacedRadius);
                        }

                        // A zero inner radius would mean dividing by zero, so the inner gap is set
                        // to zero in that case.
                        final float sliceSpaceAngleInner =
                                nonZeroEntryCount == 1 || actualInnerRadius == 0.f ? 0.f : sliceSpaceAngleOuter / (Utils.FDEG2RAD * actualInnerRadius);
                        final float startAngleInner = angle + (currentStartAngle + sliceSpaceAngleInner / 2.f) * phaseY;
                        float sweepAngleInner = (sliceAngle - sliceSpaceAngleInner) * phaseY;
                        if (sweepAngleInner < 0.f) {
                            sweepAngleInner = 0.f;
                        }
                        final float endAngleInner = startAngleInner + sweepAngleInner;

                        if (sweepAngleOuter >= 360.f && sweepAngleOuter % 360.f <= Utils.FLOAT_EPSILON) {
                            // full circle: draw a circle instead of an arc
                            p.addCircle(center.x, center.y, actualInnerRadius, Path.Direction.CCW);
                        } else {
                            // The end cap is centred on the band's middle at the inner end angle;
                            // sweeping 180 from there bulges forward from the outer edge to the
                            // inner edge, and the inner arc is then traced back with a negative
                            // sweep.
                            final float endXRounded = center.x + (float) Math.cos(endAngleInner * Utils.FDEG2RAD) * (radius - roundedRadius);
                            final float endYRounded = center.y + (float) Math.sin(endAngleInner * Utils.FDEG2RAD) * (radius - roundedRadius);
                            roundedCircleBox.set(endXRounded - roundedRadius,
                                    endYRounded - roundedRadius,
                                    endXRounded + roundedRadius,
                                    endYRounded + roundedRadius);
                            p.arcTo(roundedCircleBox, endAngleInner, 180);
                            p.arcTo(innerRect, endAngleInner, -sweepAngleInner);
                        }

                    } else {

                        // Without a hole the wedge closes towards the middle; a full circle skips
                        // this step because the circle is already closed.
                        if (sweepAngleOuter % 360f > Utils.FLOAT_EPSILON) {
                            if (accountForSliceSpacing) {

                                // With spacing, the wedge's point moves out along the slice's
                                // bisector by the minimum radius, so neighbouring wedges keep the
                                // gap near the centre.
                                float angleMiddle = startAngleOuter + (sweepAngleOuter / 2.f);

                                float sliceSpaceOffset =
                                        calculateMinimumRadiusForSpacedSlice(
                                                center,
                                                radius,
                                                sliceAngle * phaseY,
                                                outerStartX,
                                                outerStartY,
                                                startAngleOuter,
                                                sweepAngleOuter);

                                float arcEndXSpaced = center.x + sliceSpaceOffset * (float) Math.cos(angleMiddle * Utils.FDEG2RAD);
                                float arcEndYSpaced = center.y + sliceSpaceOffset * (float) Math.sin(angleMiddle * Utils.FDEG2RAD);

                                p.lineTo(arcEndXSpaced, arcEndYSpaced);
                            } else {
                                p.lineTo(center.x, center.y);
                            }
                        }
                    }

                    p.close();

                    mBitmapCanvas.drawPath(p, mRenderPaint);
                }
            }

            // The running angle uses the full slice angle scaled by phaseX, even for skipped or
            // zero slices, so the later slices keep their positions.
            currentStartAngle += sliceAngle * phaseX;
        }

        // The centre point comes from MPPointF's object pool and goes back only after its last use
        // in the loop.
        MPPointF.recycleInstance(center);
    }
}
