/*
 * Turns meters and seconds into lists of value, separator and unit pieces, which callers style
 * separately or join with convertToString. Meters, seconds and minutes always round up, while
 * kilometers round half-up.
 */
package com.melnebex.drivekit.common.ui.utils

import android.content.Context
import com.melnebex.R
import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale
import kotlin.math.ceil

object DKDataFormatter {
    /**
     * Below this many kilometers, one decimal place is shown.
     */
    private const val KM_WITH_FRACTION_LIMIT = 10.0

    fun formatMeterDistanceInKm(context: Context, distance: Double, unit: Boolean): List<FormatType> {
        val km = distance / 1000
        // For example, 1234 m is 1.234 km and prints as 1.2 with the locale's decimal mark, while
        // 12600 m prints as 13. The # drops a zero fraction, so 2000 m gives 2.
        val pattern = if (km < KM_WITH_FRACTION_LIMIT) "0.#" else "0"
        val formatted = DecimalFormat(pattern, DecimalFormatSymbols.getInstance(Locale.getDefault()))
            .apply { roundingMode = RoundingMode.HALF_UP }
            .format(km)
        return if (unit) {
            withUnit(formatted, context.getString(R.string.dk_common_unit_kilometer))
        } else {
            listOf(FormatType.VALUE(formatted))
        }
    }

    fun getMeterDistanceFormat(context: Context, distance: Double): List<FormatType> =
        if (distance < 1000) {
            withUnit(ceil(distance).toLong().toString(), context.getString(R.string.dk_common_unit_meter))
        } else {
            formatMeterDistanceInKm(context, distance, true)
        }

    @JvmOverloads
    fun formatDuration(context: Context, duration: Double, maxUnit: DurationUnit = DurationUnit.DAY): List<FormatType> {
        val seconds = ceil(duration).toLong()
        if (seconds < 60) {
            return withUnit(seconds.toString(), context.getString(R.string.dk_common_unit_second))
        }
        // Minutes round up from the already rounded seconds. For example, 3601 s gives 61 minutes,
        // shown as 1 hour and 01.
        val minutes = ceil(seconds / 60.0).toLong()
        if (minutes < 60) {
            return withUnit(minutes.toString(), context.getString(R.string.dk_common_unit_minute))
        }
        val hours = minutes / 60
        // With DAY as the limit, 90000 s becomes 25 hours, shown as 1 day and 1 hour. Leftover
        // minutes are dropped in this branch.
        if (maxUnit == DurationUnit.DAY && hours >= 24) {
            val days = withUnit((hours / 24).toString(), context.getString(R.string.dk_common_unit_day))
            return if (hours % 24 == 0L) days else days + FormatType.SEPARATOR() +
                    withUnit((hours % 24).toString(), context.getString(R.string.dk_common_unit_hour))
        }
        val hourTypes = withUnit(hours.toString(), context.getString(R.string.dk_common_unit_hour))
        // Leftover minutes follow as a two-digit value with no unit. 3600 s has none and shows
        // hours only.
        return if (minutes % 60 == 0L) hourTypes else hourTypes + FormatType.SEPARATOR() +
                FormatType.VALUE(String.format(Locale.getDefault(), "%02d", minutes % 60))
    }

    /**
     * Rounds up to a multiple of step; for example, 1234 with step 100 gives 1300.
     */
    fun ceilDistance(distance: Double, step: Int): Long = (ceil(distance / step) * step).toLong()

    fun ceilDuration(duration: Double, step: Int): Double = ceil(duration / step) * step

    private fun withUnit(value: String, unit: String): List<FormatType> =
        listOf(FormatType.VALUE(value), FormatType.SEPARATOR(), FormatType.UNIT(unit))
}
