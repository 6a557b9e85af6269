// Stand-in for MPAndroidChart (no registry serves it), written from this app's callers: a View that draws the bars of its BarData
// with axes, value labels and legend, highlights the selected bar and reports taps and drags to its OnChartValueSelectedListener. No zoom.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

public class BarChart extends View {

    private static final int LINE_COLOR = Color.GRAY;
    private static final int HIGHLIGHT_ALPHA = 120;

    /**
     * The description is kept for callers to configure but never drawn. MPAndroidChart, by
     * contrast, draws an enabled description's text in the chart's corner.
     */
    private final Description description = new Description();
    private final Legend legend = new Legend();
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF content = new RectF();
    private final RectF bar = new RectF();
    private BarData data;
    private Highlight highlight;
    private OnChartValueSelectedListener listener;
    /**
     * This starts true here, while MPAndroidChart's default is false. A caller that never sets it
     * gets the grey grid background only with this stub.
     */
    private boolean drawGridBackground = true;
    private boolean touchEnabled = true;
    private boolean highlightPerTap = true;
    private boolean highlightPerDrag = true;
    private float xMin;
    private float xMax;
    private float yMin;
    private float yMax;
    private float downX;
    private boolean dragging;

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
        highlightPerTap = enabled;
    }

    public void setHighlightPerDragEnabled(boolean enabled) {
        highlightPerDrag = enabled;
    }

    /** The stand-in has no zoom, so there is nothing to switch. */
    public void setScaleEnabled(boolean enabled) {
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        this.listener = listener;
    }

    public void setData(BarData data) {
        this.data = data;
        highlight = null;
        notifyDataSetChanged();
    }

    public BarData getData() {
        return data;
    }

    public BarData getBarData() {
        return data;
    }

    /** Takes the axes' ranges again from the data (after BarData.notifyDataChanged). */
    public void notifyDataSetChanged() {
        if (data == null || data.getEntryCount() == 0) {
            return;
        }
        float half = data.getBarWidth() / 2f;
        xMin = data.getXMin() - half;
        xMax = data.getXMax() + half;
        Float minimum = axisLeft.getAxisMinimum();
        yMin = minimum != null ? minimum : Math.min(0f, data.getYMin());
        yMax = Math.max(data.getYMax(), yMin);
        float step = axisLeft.labelStep(yMin, yMax);
        if (step > 0f) {
            yMax = yMin + (float) Math.ceil((yMax - yMin) / step) * step;
        }
        if (yMax <= yMin) {
            yMax = yMin + 1f;
        }
        // This stub redraws itself here. MPAndroidChart's notifyDataSetChanged only recalculates,
        // and the caller must call invalidate itself.
        invalidate();
    }

    /** Selects the bar at x of the data set (no selection when there is none); the listener is not called. */
    public void highlightValue(float x, float y, int dataSetIndex) {
        // The y argument is ignored, and the bar is chosen by x and data set alone.
        // MPAndroidChart's three-argument highlightValue also calls the selection listener, which
        // this stub does not.
        BarDataSet set = data == null ? null : data.getDataSetByIndex(dataSetIndex);
        highlight = set != null && set.getEntryForX(x) != null ? new Highlight(x, dataSetIndex) : null;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled || data == null || data.getEntryCount() == 0) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(event.getX() - downX) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    dragging = true;
                }
                if (dragging && highlightPerDrag) {
                    Highlight touched = highlightAt(event.getX());
                    if (touched != null && !touched.isSameValue(highlight)) {
                        select(touched);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!dragging && highlightPerTap) {
                    Highlight touched = highlightAt(event.getX());
                    select(touched);
                }
                performClick();
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private void select(Highlight selected) {
        highlight = selected;
        invalidate();
        if (listener == null) {
            return;
        }
        if (selected == null) {
            listener.onNothingSelected();
        } else {
            listener.onValueSelected(data.getDataSetByIndex(selected.getDataSetIndex()).getEntryForX(selected.getX()), selected);
        }
    }

    /** The bar under the pixel x in a data set open to highlighting, or null. */
    private Highlight highlightAt(float pixelX) {
        float x = xMin + (pixelX - content.left) / content.width() * (xMax - xMin);
        for (int i = 0; i < data.getDataSetCount(); i++) {
            BarDataSet set = data.getDataSetByIndex(i);
            if (!set.isHighlightEnabled()) {
                continue;
            }
            for (BarEntry entry : set.getValues()) {
                if (Math.abs(entry.getX() - x) <= data.getBarWidth() / 2f) {
                    return new Highlight(entry.getX(), i);
                }
            }
        }
        return null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With null or empty data this stub draws nothing at all. MPAndroidChart, in that case,
        // draws its no-data text in the middle of the chart.
        if (data == null || data.getEntryCount() == 0) {
            return;
        }
        layoutContent();
        if (drawGridBackground) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(content, paint);
        }
        drawYAxis(canvas, axisLeft, content.left, Paint.Align.RIGHT);
        drawYAxis(canvas, axisRight, content.right, Paint.Align.LEFT);
        drawXAxis(canvas);
        for (int i = 0; i < data.getDataSetCount(); i++) {
            drawBars(canvas, data.getDataSetByIndex(i), i);
        }
        if (legend.isEnabled()) {
            drawLegend(canvas);
        }
    }

    private void layoutContent() {
        float top = getPaddingTop();
        for (int i = 0; i < data.getDataSetCount(); i++) {
            BarDataSet set = data.getDataSetByIndex(i);
            if (set.isDrawValuesEnabled()) {
                top = Math.max(top, getPaddingTop() + lineHeight(set.getValueTextSize()) * 1.5f);
            }
        }
        float bottom = getHeight() - getPaddingBottom() - legendHeight();
        if (xAxis.isDrawLabelsEnabled()) {
            bottom -= lineHeight(xAxis.getTextSize()) * 1.5f;
        }
        content.set(getPaddingLeft() + yLabelWidth(axisLeft), top, getWidth() - getPaddingRight() - yLabelWidth(axisRight), bottom);
    }

    private float pixelX(float x) {
        return content.left + (x - xMin) / (xMax - xMin) * content.width();
    }

    private float pixelY(float y) {
        float clamped = Math.max(yMin, Math.min(yMax, y));
        return content.bottom - (clamped - yMin) / (yMax - yMin) * content.height();
    }

    private void drawBars(Canvas canvas, BarDataSet set, int index) {
        float half = data.getBarWidth() / 2f;
        for (int i = 0; i < set.getValues().size(); i++) {
            BarEntry entry = set.getValues().get(i);
            bar.set(pixelX(entry.getX() - half), pixelY(Math.max(entry.getY(), 0f)),
                    pixelX(entry.getX() + half), pixelY(Math.min(entry.getY(), 0f)));
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(set.getColor(i));
            canvas.drawRect(bar, paint);
            if (set.getBarBorderWidth() > 0f) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(set.getBarBorderWidth());
                paint.setColor(set.getBarBorderColor());
                canvas.drawRect(bar, paint);
            }
            if (set.isHighlightEnabled() && highlight != null && highlight.getDataSetIndex() == index && highlight.getX() == entry.getX()) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(set.getHighLightColor());
                paint.setAlpha(HIGHLIGHT_ALPHA);
                canvas.drawRect(bar, paint);
            }
            if (set.isDrawValuesEnabled()) {
                String label = set.getValueFormatter().getBarLabel(entry);
                setText(set.getValueTextSize(), set.getValueTypeface(), Color.BLACK, Paint.Align.CENTER);
                float y = entry.getY() >= 0f ? bar.top - lineHeight(set.getValueTextSize()) * 0.4f : bar.bottom + lineHeight(set.getValueTextSize());
                canvas.drawText(label, bar.centerX(), y, paint);
            }
        }
    }

    private void drawXAxis(Canvas canvas) {
        float step = xAxis.labelStep(data.getXMin(), data.getXMax());
        int count = step > 0f ? (int) Math.floor((data.getXMax() - data.getXMin()) / step + 1e-3) + 1 : 1;
        for (int i = 0; i < count; i++) {
            float value = data.getXMin() + i * step;
            float x = pixelX(value);
            if (xAxis.isDrawGridLinesEnabled()) {
                line(canvas, x, content.top, x, content.bottom);
            }
            if (xAxis.isDrawLabelsEnabled()) {
                setText(xAxis.getTextSize(), xAxis.getTypeface(), Color.BLACK, Paint.Align.CENTER);
                canvas.drawText(xAxis.getValueFormatter().getAxisLabel(value, xAxis), x, content.bottom + lineHeight(xAxis.getTextSize()) * 1.2f, paint);
            }
        }
        if (xAxis.isDrawAxisLineEnabled()) {
            line(canvas, content.left, content.bottom, content.right, content.bottom);
        }
    }

    private void drawYAxis(Canvas canvas, YAxis axis, float x, Paint.Align align) {
        float step = axis.labelStep(yMin, yMax);
        int count = step > 0f ? (int) Math.floor((yMax - yMin) / step + 1e-3) + 1 : 1;
        for (int i = 0; i < count; i++) {
            float value = yMin + i * step;
            float y = pixelY(value);
            if (axis.isDrawGridLinesEnabled()) {
                line(canvas, content.left, y, content.right, y);
            }
            if (axis.isDrawLabelsEnabled() && (i < count - 1 || axis.isDrawTopYLabelEntryEnabled())) {
                setText(axis.getTextSize(), axis.getTypeface(), Color.BLACK, align);
                float offset = align == Paint.Align.RIGHT ? -dp(4f) : dp(4f);
                canvas.drawText(axis.getValueFormatter().getAxisLabel(value, axis), x + offset, y + lineHeight(axis.getTextSize()) / 3f, paint);
            }
        }
        if (axis.isDrawAxisLineEnabled()) {
            line(canvas, x, content.top, x, content.bottom);
        }
    }

    private void drawLegend(Canvas canvas) {
        float x = getPaddingLeft();
        float bottom = getHeight() - getPaddingBottom();
        for (int i = 0; i < data.getDataSetCount(); i++) {
            BarDataSet set = data.getDataSetByIndex(i);
            float form = dp(set.getFormSize());
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(set.getColor(0));
            canvas.drawRect(x, bottom - form, x + form, bottom, paint);
            setText(xAxis.getTextSize(), null, Color.BLACK, Paint.Align.LEFT);
            x += form + dp(4f);
            canvas.drawText(set.getLabel(), x, bottom, paint);
            x += paint.measureText(set.getLabel()) + dp(8f);
        }
    }

    private float legendHeight() {
        if (!legend.isEnabled()) {
            return 0f;
        }
        float height = lineHeight(xAxis.getTextSize());
        for (int i = 0; i < data.getDataSetCount(); i++) {
            height = Math.max(height, dp(data.getDataSetByIndex(i).getFormSize()));
        }
        return height + dp(4f);
    }

    private float yLabelWidth(YAxis axis) {
        if (!axis.isDrawLabelsEnabled()) {
            return 0f;
        }
        setText(axis.getTextSize(), axis.getTypeface(), Color.BLACK, Paint.Align.LEFT);
        float width = Math.max(paint.measureText(axis.getValueFormatter().getAxisLabel(yMin, axis)),
                paint.measureText(axis.getValueFormatter().getAxisLabel(yMax, axis)));
        return width + dp(8f);
    }

    private void line(Canvas canvas, float startX, float startY, float stopX, float stopY) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(dp(1f));
        paint.setColor(LINE_COLOR);
        canvas.drawLine(startX, startY, stopX, stopY, paint);
    }

    private void setText(float sizeDp, Typeface typeface, int color, Paint.Align align) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        paint.setTextSize(dp(sizeDp));
        paint.setTypeface(typeface);
        paint.setTextAlign(align);
    }

    private float lineHeight(float sizeDp) {
        return dp(sizeDp) * 1.2f;
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
