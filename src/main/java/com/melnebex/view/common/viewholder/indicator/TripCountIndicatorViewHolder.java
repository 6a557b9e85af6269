/*
 * Shows a trip count as a bold value in the primary color, followed by the plural form of the trip
 * word chosen for that count.
 */
package com.melnebex.view.common.viewholder.indicator;

import android.view.View;

import androidx.core.content.ContextCompat;

import com.melnebex.R;

public class TripCountIndicatorViewHolder extends IndicatorViewHolder {

    public TripCountIndicatorViewHolder(View itemView) {
        super(itemView, R.id.text_view_number_trip);
    }

    /**
     * The count sets both the number shown and the plural form, so counts such as 1 and 5 can
     * select different wording depending on the locale.
     */
    public void bind(int tripCount) {
        setTextFromHtml(
                "<font color=" + ContextCompat.getColor(getContext(), R.color.colorPrimary) + " ><b>" + tripCount + "</b></font> " +
                        getResources().getQuantityString(R.plurals.trip_plural, tripCount));
    }
}
