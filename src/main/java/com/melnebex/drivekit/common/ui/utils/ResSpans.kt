/*
 * Collects span objects in insertion order and iterates them so DKSpannable.append can apply each
 * one.
 */
package com.melnebex.drivekit.common.ui.utils

import android.content.Context

class ResSpans(val context: Context) : Iterable<Any> {
    private val spans = mutableListOf<Any>()

    fun typeface(span: CustomTypefaceSpan) = apply { spans.add(span) }

    override fun iterator(): Iterator<Any> = spans.iterator()
}
