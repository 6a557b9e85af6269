package com.melnebex.drivekit.tripanalysis.service.crashdetection

import com.melnebex.drivekit.tripanalysis.entity.SensorEventData

/**
 * Inertial samples; pressure is kept as Short, unlike the SensorEventData lists.
 */
data class ImuBuffers(
    val timestamps: List<Long>,
    val accelerationItems: List<SensorEventData>,
    val quaternionItems: List<SensorEventData>,
    val pressureItems: List<Short>
)
