/*
 * Shows a total duration, formatted by DurationUtils, as bold text in the primary color with
 * nothing appended after it.
 */
package com.melnebex.view.common.viewholder.indicator;

import android.view.View;

import androidx.core.content.ContextCompat;

import com.melnebex.R;
import com.melnebex.utils.DurationUtils;

public class DurationIndicatorViewHolder extends IndicatorViewHolder {

    public DurationIndicatorViewHolder(View view) {
        super(view, R.id.text_view_duration);
    }

    public void bind(float total) {
        // All wording comes from DurationUtils.formatFinancialReportDuration; this holder only
        // wraps the result in color and bold markup.
        setTextFromHtml("<font color=" + ContextCompat.getColor(getContext(), R.color.colorPrimary)
                + " ><b>" + DurationUtils.formatFinancialReportDuration(getContext(),
                total, false) + "</b></font>");
    }
}
