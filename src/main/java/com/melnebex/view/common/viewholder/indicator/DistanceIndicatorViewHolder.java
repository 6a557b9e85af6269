/*
 * Shows a total distance in kilometres as a bold whole number in the primary color.
 */
package com.melnebex.view.common.viewholder.indicator;

import android.view.View;

import androidx.core.content.ContextCompat;

import com.melnebex.R;

public class DistanceIndicatorViewHolder extends IndicatorViewHolder {

    public DistanceIndicatorViewHolder(View view) {
        super(view, R.id.text_view_distance);
    }

    public void bind(float totalDistance) {
        // Math.round on a float rounds half up to an int: 12.5 gives 13 and 12.4 gives 12.
        String distanceRounded = String.valueOf(Math.round(totalDistance));
        setTextFromHtml(
                "<font color=" + ContextCompat.getColor(getContext(), R.color.colorPrimary) + " ><b>" + distanceRounded + "</b></font> km");
    }
}
