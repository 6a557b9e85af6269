package com.melnebex.drivekit.tripanalysis.entity

import java.io.Serializable

data class SensorEventData(val x: Float, val y: Float, val z: Float, val w: Float = 0f) : Serializable

/**
 * The gyroscope samples gathered between two location fixes, stamped with the second fix's time.
 */
data class GyroscopeData(val timestamp: Long, val gyroscopeSensorEventList: List<SensorEventData>) : Serializable
