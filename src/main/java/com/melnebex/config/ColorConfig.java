/*
 * Supplies the DriveKit UI theme colors from the app's color resources, resolving each one through
 * the stored Context on every call; only the background color depends on the current
 * TechnicalName.
 */
package com.melnebex.config;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.melnebex.R;
import com.melnebex.drivekit.common.ui.graphical.DKColors;

public class ColorConfig extends DKColors {

    private final Context context;

    ColorConfig(Context context) {
        this.context = context;
    }

    @Override
    public int primaryColor() {
        return ContextCompat.getColor(context, R.color.colorPrimary);
    }

    @Override
    public int secondaryColor() {
        return ContextCompat.getColor(context, R.color.colorAccent);
    }

    @Override
    public int backgroundViewColor() {
        // Only CONDUIRE gets gray200; every other technical name keeps the parent class default.
        if (TechnicalName.getCurrent() == TechnicalName.CONDUIRE) {
            return ContextCompat.getColor(context, R.color.gray200);
        } else {
            return super.backgroundViewColor();
        }
    }

}
