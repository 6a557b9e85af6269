/*
 * Text styles that pair a size dimension resource with a Typeface style constant, and are read by
 * DKTextViewUtils.
 */
package com.melnebex.drivekit.common.ui.graphical

import android.graphics.Typeface
import androidx.annotation.DimenRes
import com.melnebex.R

enum class DKStyle(@DimenRes private val dimension: Int, private val typeface: Int) {
    HEADLINE1(R.dimen.dk_text_big, Typeface.BOLD),
    SMALL_TEXT(R.dimen.dk_text_small, Typeface.NORMAL);

    fun dimensionId(): Int = dimension

    fun typefaceStyle(): Int = typeface
}
