/*
 * SimpleDateFormat patterns; the quoted h in HH'h'mm prints a literal letter.
 */
package com.melnebex.drivekit.common.ui.utils

enum class DKDatePattern(val pattern: String) {
    HOUR_MINUTE_LETTER("HH'h'mm"),
    STANDARD_DATE("dd/MM/yyyy"),
    MONTH_YEAR("MMMM yyyy"),
    WEEK_LETTER("EEEE d MMMM")
}
