/*
 * Hour and minute pair holding a time of day.
 */
package com.melnebex.drivekit.core.common

data class DKTime(
    val hour: Int,
    val minute: Int
)
