/*
 * Wraps gyroscope samples in a single list, with no timestamps of their own.
 */
package com.melnebex.drivekit.tripanalysis.service.crashdetection

import com.melnebex.drivekit.tripanalysis.entity.GyroscopeData

data class RotationsBuffer(
    val gyroscopeData: List<GyroscopeData>
)
