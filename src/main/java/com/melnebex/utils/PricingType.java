/*
 * Pricing modes of the app, resolved from a value stored in app preferences.
 */
package com.melnebex.utils;

import android.content.Context;

public enum PricingType {
    MINUTE,
    KILOMETER,
    DAY;

    /**
     * Matching is exact and case-sensitive, so a null, lowercase or unknown stored value resolves
     * to MINUTE.
     */
    public static PricingType getPricingType(Context context) {
        AppPreferencesUtils appPreferencesUtils = AppPreferencesUtils.getInstance(context);
        String pricingValue = appPreferencesUtils.getPricingType();
        PricingType pricingType = MINUTE;

        if(pricingValue != null){
            switch (pricingValue){
                case "MINUTE":
                    pricingType = MINUTE;
                    break;
                case "KILOMETER":
                    pricingType = KILOMETER;
                    break;
                case "DAY":
                    pricingType = DAY;
                    break;
            }
        }

        return pricingType;
    }
}
