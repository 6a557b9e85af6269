/*
 * Shows average fuel consumption as a bold value in the primary color, followed by l/100km.
 */
package com.melnebex.view.common.viewholder.indicator;

import android.view.View;

import androidx.core.content.ContextCompat;

import com.melnebex.R;

public class ConsumptionIndicatorViewHolder extends IndicatorViewHolder {

    public ConsumptionIndicatorViewHolder(View view) {
        super(view, R.id.text_view_consumption);
    }

    public void bind(float average) {
        // Exactly 0 shows a dash; other values get one decimal in the default locale, so 7.46
        // shows as 7.5.
        String avg = average == 0 ? "-" : String.format("%.1f", average);
        setTextFromHtml(
                "<font color=" + ContextCompat.getColor(getContext(), R.color.colorPrimary) + " ><b>" + avg + "</b></font> l/100km");
    }
}
