/*
 * Span that sets its typeface for both measuring and drawing, so layout widths match the rendered
 * glyphs. A non-null color is applied only when drawing; a null color leaves the paint's color as
 * it was.
 */
package com.melnebex.drivekit.common.ui.utils

import android.graphics.Typeface
import android.text.TextPaint
import android.text.style.MetricAffectingSpan
import androidx.annotation.ColorInt

class CustomTypefaceSpan(private val typeface: Typeface?, @ColorInt private val color: Int? = null) : MetricAffectingSpan() {
    override fun updateDrawState(paint: TextPaint) {
        paint.typeface = typeface
        color?.let { paint.color = it }
    }

    override fun updateMeasureState(paint: TextPaint) {
        paint.typeface = typeface
    }
}
