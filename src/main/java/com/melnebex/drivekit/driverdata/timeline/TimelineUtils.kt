/*
 * Shared US-locale date formats, both using the same timestamp pattern with milliseconds and a
 * zone offset.
 */
package com.melnebex.drivekit.driverdata.timeline

import java.text.SimpleDateFormat
import java.util.Locale

internal object TimelineUtils {
    val dateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US)
    val backendDateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US)
}
