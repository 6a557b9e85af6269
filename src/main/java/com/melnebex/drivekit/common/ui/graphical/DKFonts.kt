/*
 * Overridable font resource ids for the primary and secondary fonts.
 */
package com.melnebex.drivekit.common.ui.graphical

import androidx.annotation.FontRes
import com.melnebex.R

open class DKFonts {
    @FontRes open fun primaryFont(): Int = R.font.primary
    @FontRes open fun secondaryFont(): Int = R.font.secondary
}
