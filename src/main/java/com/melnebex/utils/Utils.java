/*
 * Formats a number of seconds as a clock string or an hours-and-minutes string, converts bitmaps
 * to and from Base64 PNG text, and provides two small string helpers.
 */
package com.melnebex.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.text.DecimalFormat;

public class Utils {

    /**
     * Truncates to whole minutes, optionally rounds up any leftover seconds, then splits the
     * minutes into hours. For example, 3725 s gives "01:02" with format and "1h02" without. With
     * ceil, 125 s gives "00:03" with format and "3 min" without. Zero minutes always print "00".
     */
    public static String convertSecondeToString(double seconds, boolean format, boolean ceil) {
        int minutes = (int) (seconds / 60);
        int modulo = (int) (seconds % 60);
        if (modulo > 0 && ceil) {
            minutes++;
        }
        int hours;
        if (minutes >= 60) {
            hours = minutes / 60;
            minutes = minutes - hours * 60;
        } else {
            hours = 0;
        }
        String result = "";
        if (hours == 0 && format) {
            result = "00:";
        } else if (hours > 0) {
            if (format) {
                if (hours < 10) {
                    result += "0";
                }
                result += hours + ":";
            } else {
                result += hours + "h";
            }
        }
        if (minutes > 0) {
            String strMinute;
            if (minutes < 10 && (hours != 0 || format)) {
                strMinute = "0" + String.valueOf(minutes);
            } else {
                strMinute = String.valueOf(minutes);
                if (hours == 0 && !format) {
                    strMinute += " min";
                }
            }
            result += strMinute;
        } else if (minutes == 0) {
            result += "00";
        }

        return result;
    }

    /**
     * Convert a bitmap into base 64 string.
     *
     * @param bm bitmap object to encode
     * @return bitmap as string
     */
    public static String encodeTobase64(Bitmap bm) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument has no effect; DEFAULT Base64 output contains
        // line breaks.
        bm.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
        byte[] b = byteArrayOutputStream.toByteArray();
        return Base64.encodeToString(b, Base64.DEFAULT);
    }

    /**
     * Convert a base 64 string into a bitmap
     */
    public static Bitmap decodeBase64(String encodedImage) {
        // Malformed Base64 throws IllegalArgumentException, and bytes that are not an image make
        // decodeByteArray return null.
        byte[] decodedString = Base64.decode(encodedImage, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
    }


    public static String capitalizeFirstLetter(String original) {
        // Uppercases with the default locale; an empty string throws
        // StringIndexOutOfBoundsException.
        return original.substring(0, 1).toUpperCase() + original.substring(1);
    }

    /**
     * Return a string representation of a double. If double is equals to 8.0 value will be 8.
     */
    public static String removeZeroDecimal(double value) {
        // Keeps at most one decimal, rounding half-even and using the default locale's separator;
        // for example, 8.26 gives "8.3".
        DecimalFormat decimalFormat = new DecimalFormat("0.#");
        return decimalFormat.format(value);
    }

}
