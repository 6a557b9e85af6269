/*
 * Gauge settings shared by four score kinds that differ only in class. Each of them uses a 0 to 10
 * scale, a closed gauge and no icon.
 */
package com.melnebex.drivekit.common.ui.component

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import com.melnebex.R
import java.util.Locale

sealed class GaugeConfiguration(private val value: Double) : DKGaugeConfiguration {
    class SAFETY(value: Double) : GaugeConfiguration(value)
    class ECO_DRIVING(value: Double) : GaugeConfiguration(value)
    class DISTRACTION(value: Double) : GaugeConfiguration(value)
    class SPEEDING(value: Double) : GaugeConfiguration(value)

    override fun getTitle(context: Context): Spannable =
        SpannableString(if (value > MAX_SCORE) "-" else String.format(Locale.getDefault(), "%.1f", value))

    override fun getScore(): Double = value

    override fun getMaxScore(): Double = MAX_SCORE

    override fun getGaugeType(): DKGaugeType = DKGaugeType.CLOSED

    /**
     * Bands: above 10 means no score, under 5 bad, under 7 average, under 8.5 good, and the rest
     * excellent; for example, 7.0 is good.
     */
    override fun getColor(score: Double): Int = when {
        score > MAX_SCORE -> R.color.dk_gauge_no_score
        score < 5 -> R.color.dk_gauge_bad
        score < 7 -> R.color.dk_gauge_average
        score < 8.5 -> R.color.dk_gauge_good
        else -> R.color.dk_gauge_excellent
    }

    override fun getIcon(): Int? = null

    private companion object {
        const val MAX_SCORE = 10.0
    }
}
