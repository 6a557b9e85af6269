/*
 * Holds a text with optional color and size plus a typeface style, bold by default; the secondary
 * constructor takes size and style from a DKStyle.
 */
package com.melnebex.drivekit.common.ui.utils

import android.graphics.Typeface
import com.melnebex.drivekit.common.ui.graphical.DKStyle

data class TextArg(val text: String,
                   val color: Int? = null,
                   val size: Int? = null,
                   val style: Int = Typeface.BOLD) {
    constructor(text: String, color: Int? = null, style: DKStyle): this(text, color, style.dimensionId(), style.typefaceStyle())
}
