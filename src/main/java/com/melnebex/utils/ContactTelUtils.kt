/*
 * Chooses the contact phone number from string resources: by pricing type in the PRICING theme,
 * with DAY using the minute number, and otherwise a single default number.
 */
@file:JvmName("ContactTelUtils")

package com.melnebex.utils

import android.content.Context
import com.melnebex.BuildConfig
import com.melnebex.R

fun getPhoneNumber(context: Context): String {

    val contactTelId = if (BuildConfig.THEME == Theme.PRICING) {
        when (PricingType.getPricingType(context)) {
            PricingType.MINUTE -> R.string.contact_tel_minute
            PricingType.KILOMETER -> R.string.contact_tel_km
            PricingType.DAY -> R.string.contact_tel_minute
        }
    } else R.string.contact_tel

    return context.getString(contactTelId)
}
