/*
 * Formats meters as kilometres: below 100 km through Utils.removeZeroDecimal, and from 100 km
 * rounded up to a whole number, so 150400 m gives "151".
 */
package com.melnebex.utils;

import java.util.Locale;

public class DistanceUtils {

    public static String formatTripDistance(double meters) {
        double distance = meters / 1000;
        String formatted;
        if (distance < 100) {
            formatted = Utils.removeZeroDecimal(distance);
        } else {
            formatted = String.format(Locale.getDefault(), "%.0f", Math.ceil(distance));
        }

        return formatted;
    }

}
