/*
 * Small colour helpers: darkening a colour in HSV space and turning a colour resource into a
 * "#RRGGBB" string.
 */
package com.melnebex.utils;

import android.content.Context;
import android.graphics.Color;

import androidx.core.content.ContextCompat;

public class ColorUtils {

    public static int getDarkerColor(int color, float factor) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        // Scales only the value channel, so a factor of 0.8 turns a value of 1.0 into 0.8 while
        // hue and saturation stay the same.
        hsv[2] *= factor; // Réduire la valeur de la composante "value" (LIGHTNESS)
        return Color.HSVToColor(hsv);
    }

    public static String getHexaColorFromDrawable(Context context, int colorId){
        int rgb = ContextCompat.getColor(context, colorId);
        // The mask drops the alpha byte, so 0xFF3366CC becomes "#3366CC".
        return String.format("#%06X", (0xFFFFFF & rgb));
    }
}
