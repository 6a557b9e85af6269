/*
 * Gives the shared UI library the app's primary and secondary font resources by overriding
 * DKFonts.
 */
package com.melnebex.config

import androidx.annotation.FontRes
import com.melnebex.R
import com.melnebex.drivekit.common.ui.graphical.DKFonts

class FontConfig : DKFonts() {

    @FontRes
    override fun primaryFont() = R.font.primary

    @FontRes
    override fun secondaryFont() = R.font.secondary
}
