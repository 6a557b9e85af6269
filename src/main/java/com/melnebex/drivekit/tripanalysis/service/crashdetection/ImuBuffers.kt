/*
 * Groups motion-sensor samples with their timestamps. The lists are independent, so matching
 * lengths are not enforced.
 */
package com.melnebex.drivekit.tripanalysis.service.crashdetection

import com.melnebex.drivekit.tripanalysis.entity.SensorEventData

data class ImuBuffers(
    val timestamps: List<Long>,
    val accelerationData: List<SensorEventData>,
    val linearAccelerationData: List<SensorEventData>,
    val shortValues: List<Short>
)
