/*
 * Null-tolerant substring and number formatting helpers.
 */
package com.melnebex.utils;

public class StringUtils {

    /**
     * Only the end index is clamped: ("abcdef", 1, 10) gives "bcdef", while a start index past the
     * length still throws.
     */
    public static String substring(String text, int startIndex, int endIndex) {

        if (text == null) {
            return null;
        }

        return text.substring(startIndex, Math.min(text.length(), endIndex));
    }

    /**
     * Whole values print without decimals, so 3.0 gives "3" and 2.5 gives "2.5".
     */
    public static String formatNumber(double num) {
        if (num == (long) num)
            return String.format("%d", (long) num);
        else
            return String.format("%s", num);
    }

    public static String formatNumber(float num) {
        return formatNumber((double) num);
    }

}
