/*
 * Groups location-side crash-detection samples into separate lists. Nothing here checks that the
 * lists have matching lengths or line up by index.
 */
package com.melnebex.drivekit.tripanalysis.service.crashdetection

import com.melnebex.drivekit.tripanalysis.entity.CrashDetectionCallState
import com.melnebex.drivekit.tripanalysis.entity.TripPoint

data class GpsBuffers(
    val timestamps: List<Long>,
    val tripPoints: List<TripPoint>,
    val screenLocked: List<Double>,
    val callStates: List<CrashDetectionCallState>,
    val activities: List<Double>
)
