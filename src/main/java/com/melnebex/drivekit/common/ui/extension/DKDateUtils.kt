/*
 * Formats a date with a new SimpleDateFormat on each call, so month and day names follow the
 * device's default locale.
 */
package com.melnebex.drivekit.common.ui.extension

import com.melnebex.drivekit.common.ui.utils.DKDatePattern
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object DKDateUtils {
    @JvmStatic
    fun formatDate(date: Date, pattern: DKDatePattern): String =
        SimpleDateFormat(pattern.pattern, Locale.getDefault()).format(date)
}
