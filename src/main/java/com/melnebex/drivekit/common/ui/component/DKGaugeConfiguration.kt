/*
 * Describes a gauge: its title, score and maximum, its type, a color resource chosen from a score,
 * and an optional icon resource.
 */
package com.melnebex.drivekit.common.ui.component

import android.content.Context
import android.text.Spannable
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes

interface DKGaugeConfiguration {
    fun getTitle(context: Context): Spannable
    fun getScore(): Double
    fun getMaxScore(): Double
    fun getGaugeType(): DKGaugeType
    @ColorRes fun getColor(score: Double): Int
    @DrawableRes fun getIcon(): Int?
}
