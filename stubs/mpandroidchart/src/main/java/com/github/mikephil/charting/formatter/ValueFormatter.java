// Stand-in for MPAndroidChart (no registry serves it), written from this app's callers: turns axis values and bar entries into label text.
// It declares no getFormattedValue: FinancialReportFragment's override of getBarLabel calls its own method of that name.
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.data.BarEntry;

import java.text.DecimalFormat;

public abstract class ValueFormatter {

    public String getAxisLabel(float value, AxisBase axis) {
        return new DecimalFormat("0.#").format(value);
    }

    public String getBarLabel(BarEntry barEntry) {
        return new DecimalFormat("0.#").format(barEntry.getY());
    }
}
