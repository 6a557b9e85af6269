/*
 * Holds the UI colors, fonts, score list and optional analytics listener in one object for the
 * whole process. Colors and fonts start at their defaults and change only through initialize.
 * scores stays publicly writable, and analyticsListener stays null until configureAnalytics sets
 * it.
 */
package com.melnebex.drivekit.common.ui

import android.content.Context
import android.graphics.Typeface
import androidx.core.content.res.ResourcesCompat
import com.melnebex.drivekit.common.ui.analytics.DriveKitAnalyticsListener
import com.melnebex.drivekit.common.ui.graphical.DKColors
import com.melnebex.drivekit.common.ui.graphical.DKFonts
import com.melnebex.drivekit.core.scoreslevels.DKScoreType

object DriveKitUI {
    var colors: DKColors = DKColors()
        private set
    var fonts: DKFonts = DKFonts()
        private set
    /**
     * Starts with every score type, in enum order.
     */
    var scores: List<DKScoreType> = DKScoreType.values().toList()
    var analyticsListener: DriveKitAnalyticsListener? = null
        private set

    fun initialize(colors: DKColors, fonts: DKFonts) {
        this.colors = colors
        this.fonts = fonts
    }

    fun configureAnalytics(listener: DriveKitAnalyticsListener) {
        analyticsListener = listener
    }

    /**
     * Loads fonts.primaryFont() as a font resource id through the given context.
     */
    fun primaryFont(context: Context): Typeface? = ResourcesCompat.getFont(context, fonts.primaryFont())
}
