/*
 * Builds a yearly safety card that works like the distraction card, except that its gauge reads
 * aprilSafetyScore and uses the SAFETY configuration. A stored 0 passes the inclusive 0 to 10
 * check as 0.0, while 10.5 fails it and gives 11.0. Strings resolve through the context each
 * caller passes, while preferences use the constructor's context.
 */
package com.melnebex.drivekit.driverdata.model.synthesiscard

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.Spannable
import com.melnebex.R
import com.melnebex.drivekit.common.ui.component.DKGaugeConfiguration
import com.melnebex.drivekit.common.ui.component.GaugeConfiguration
import com.melnebex.drivekit.common.ui.utils.FormatType
import com.melnebex.drivekit.ui.synthesiscards.DKSynthesisCard
import com.melnebex.drivekit.ui.synthesiscards.DKSynthesisCardInfo
import com.melnebex.utils.AppPreferencesUtils

internal class AnnualSafetySynthesisCard(val context: Context): DKSynthesisCard{

    /**
     * Kept for the card's lifetime; getGaugeConfiguration reads the score again on each call
     * rather than caching it.
     */
    private val preferencesUtils = AppPreferencesUtils.getInstance(context)

    override fun getTitle(context: Context): String = context.getString(R.string.widget_my_yearly_score_safety)

    // A missing or out-of-range score falls back to 11.0
    override fun getGaugeConfiguration(): DKGaugeConfiguration =
        GaugeConfiguration.SAFETY(preferencesUtils.aprilSafetyScore?.toDouble()?.takeIf { !(it < 0) && !(it > 10) }
            ?: 11.0)

    override fun getExplanationContent(context: Context): String = context.getString(R.string.widget_synthesis_info_yearly_safety)

    /**
     * All three info rows are built fresh per call and carry an empty text list and a null icon.
     */
    override fun getTopSynthesisCardInfo(context: Context): DKSynthesisCardInfo =
        object : DKSynthesisCardInfo{
            override fun getText(context: Context): List<FormatType> = listOf()
            override fun getIcon(context: Context): Drawable? = null
        }

    override fun getMiddleSynthesisCardInfo(context: Context): DKSynthesisCardInfo =
        object : DKSynthesisCardInfo{
            override fun getText(context: Context): List<FormatType> = listOf()
            override fun getIcon(context: Context): Drawable? = null
        }

    override fun getBottomSynthesisCardInfo(context: Context): DKSynthesisCardInfo =
        object : DKSynthesisCardInfo{
            override fun getText(context: Context): List<FormatType> = listOf()
            override fun getIcon(context: Context): Drawable? = null
        }

    /**
     * Null here leaves the area below the card without text.
     */
    override fun getBottomText(context: Context): Spannable? = null

}
