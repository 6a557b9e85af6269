/*
 * Builds a yearly distraction card whose only data is a gauge fed by the stored
 * aprilDistractionScore, with its title and explanation taken from string resources. The score
 * must lie between 0 and 10 inclusive, so a stored 10 yields 10.0, while 12 or -1 yields 11.0. The
 * top, middle and bottom rows and the bottom text are all empty.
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

internal class AnnualDistractionSynthesisCard(val context: Context): DKSynthesisCard{

    /**
     * Fetched once from the constructor's context, but the score is re-read on every gauge
     * request, so a newly saved value appears the next time the gauge is built.
     */
    private val preferencesUtils = AppPreferencesUtils.getInstance(context)

    override fun getTitle(context: Context): String = context.getString(R.string.widget_my_yearly_score_distraction)

    // A missing or out-of-range score falls back to 11.0
    override fun getGaugeConfiguration(): DKGaugeConfiguration =
        GaugeConfiguration.DISTRACTION(preferencesUtils.aprilDistractionScore?.toDouble()?.takeIf { !(it < 0) && !(it > 10) }
            ?: 11.0)

    override fun getExplanationContent(context: Context): String = context.getString(R.string.widget_synthesis_info_yearly_distraction)

    /**
     * Each call returns a new row with no text and no icon, as the middle and bottom rows do too.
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
     * Null means the card shows no bottom text.
     */
    override fun getBottomText(context: Context): Spannable? = null

}
