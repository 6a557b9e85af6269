/*
 * Shows a number of active days as a bold value in the primary color, followed by the plural form
 * of the day word that matches the count.
 */
package com.melnebex.view.common.viewholder.indicator;

import android.view.View;

import androidx.core.content.ContextCompat;

import com.melnebex.R;

public class ActiveDaysIndicatorViewHolder extends IndicatorViewHolder {

    public ActiveDaysIndicatorViewHolder(View view) {
        super(view, R.id.text_view_active_days);
    }

    /**
     * getQuantityString picks the plural form for the count under the locale's rules; the color
     * int is concatenated as a decimal number.
     */
    public void bind(int activeDays) {
        setTextFromHtml(
                " <font color=" + ContextCompat.getColor(getContext(), R.color.colorPrimary) + " ><b>" + activeDays + "</b></font> " +
                        getResources().getQuantityString(R.plurals.day_plural, activeDays));
    }
}
