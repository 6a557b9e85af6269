/*
 * Builds styled text piece by piece: each append sets its spans only over the text it added.
 * toSpannable returns the live builder, not a copy.
 */
package com.melnebex.drivekit.common.ui.utils

import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.Spanned

class DKSpannable {
    private val builder = SpannableStringBuilder()

    @JvmOverloads
    fun append(text: String, spans: ResSpans? = null): DKSpannable = apply {
        val start = builder.length
        builder.append(text)
        spans?.forEach { builder.setSpan(it, start, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE) }
    }

    fun toSpannable(): Spannable = builder
}
