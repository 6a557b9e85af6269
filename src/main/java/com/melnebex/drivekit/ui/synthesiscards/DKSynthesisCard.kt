/*
 * Describes one synthesis card: a title, an optional explanation, a gauge, three info rows read
 * top to bottom and optional bottom text, each built from a Context where text or resources are
 * needed.
 */
package com.melnebex.drivekit.ui.synthesiscards

import android.content.Context
import android.text.Spannable
import com.melnebex.drivekit.common.ui.component.DKGaugeConfiguration

interface DKSynthesisCard {
    fun getTitle(context: Context): String
    fun getExplanationContent(context: Context): String?
    fun getGaugeConfiguration(): DKGaugeConfiguration
    fun getTopSynthesisCardInfo(context: Context): DKSynthesisCardInfo
    fun getMiddleSynthesisCardInfo(context: Context): DKSynthesisCardInfo
    fun getBottomSynthesisCardInfo(context: Context): DKSynthesisCardInfo
    fun getBottomText(context: Context): Spannable?
}
