/*
 * Provides the three info rows used by synthesis cards: trip count, summed distance and number of
 * active days. Each row is computed from the same trip list every time getText is called. The
 * counts go through count, which builds a value, a separator and a unit whose plural form follows
 * the count.
 */
package com.melnebex.drivekit.ui.synthesiscards

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import com.melnebex.R
import com.melnebex.drivekit.common.ui.utils.DKDataFormatter
import com.melnebex.drivekit.common.ui.utils.FormatType
import com.melnebex.drivekit.core.extension.DKDateUtils
import com.melnebex.drivekit.databaseutils.entity.Trip

sealed class SynthesisCardInfo(protected val trips: List<Trip>) : DKSynthesisCardInfo {
    class TRIPS(trips: List<Trip>) : SynthesisCardInfo(trips) {
        override fun getIcon(context: Context): Drawable? = ContextCompat.getDrawable(context, R.drawable.dk_common_trip)
        override fun getText(context: Context): List<FormatType> = count(context, trips.size, R.plurals.trip_plural)
    }

    class DISTANCE(trips: List<Trip>) : SynthesisCardInfo(trips) {
        override fun getIcon(context: Context): Drawable? = ContextCompat.getDrawable(context, R.drawable.dk_common_road)
        override fun getText(context: Context): List<FormatType> =
            DKDataFormatter.formatMeterDistanceInKm(context, trips.sumOf { it.tripStatistics?.distance ?: 0.0 }, true)
    }

    class ACTIVEDAYS(trips: List<Trip>) : SynthesisCardInfo(trips) {
        override fun getIcon(context: Context): Drawable? = ContextCompat.getDrawable(context, R.drawable.dk_common_calendar)
        override fun getText(context: Context): List<FormatType> =
            count(context, trips.map { DKDateUtils.removeTime(it.endDate) }.distinct().size, R.plurals.day_plural)
    }

    protected fun count(context: Context, count: Int, plural: Int): List<FormatType> = listOf(
        FormatType.VALUE(count.toString()),
        FormatType.SEPARATOR(),
        FormatType.UNIT(context.resources.getQuantityString(plural, count))
    )
}
