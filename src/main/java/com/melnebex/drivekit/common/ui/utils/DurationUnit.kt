/*
 * The largest unit formatDuration may use; HOUR keeps days from appearing.
 */
package com.melnebex.drivekit.common.ui.utils

enum class DurationUnit {
    HOUR, DAY
}
