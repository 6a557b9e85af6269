/*
 * Chooses the contact and help email addresses from string resources. In the PRICING theme the
 * pricing type picks the address, with DAY sharing the minute address, so both functions return
 * the same string there; they differ only in their non-pricing fallback.
 */
@file:JvmName("ContactMailUtils")

package com.melnebex.utils

import android.content.Context
import com.melnebex.BuildConfig
import com.melnebex.R

fun getContactMail(context: Context): String {

    val contactMailId = if (BuildConfig.THEME == Theme.PRICING) {
        when (PricingType.getPricingType(context)) {
            PricingType.MINUTE -> R.string.contact_mail_minute
            PricingType.KILOMETER -> R.string.contact_mail_km
            PricingType.DAY -> R.string.contact_mail_minute
        }
    } else R.string.contact_email

    return context.getString(contactMailId)
}

fun getHelpMail(context: Context): String {

    val contactMailId = if (BuildConfig.THEME == Theme.PRICING) {
        when (PricingType.getPricingType(context)) {
            PricingType.MINUTE -> R.string.contact_mail_minute
            PricingType.KILOMETER -> R.string.contact_mail_km
            PricingType.DAY -> R.string.contact_mail_minute
        }
    } else R.string.help_email

    return context.getString(contactMailId)
}
