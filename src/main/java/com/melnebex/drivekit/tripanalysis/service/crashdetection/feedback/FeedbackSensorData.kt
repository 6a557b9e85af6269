/*
 * Serializable set of sensor sample lists attached to crash feedback. Every list defaults to
 * empty.
 */
package com.melnebex.drivekit.tripanalysis.service.crashdetection.feedback

import com.melnebex.drivekit.core.extension.reduceAccuracy
import java.io.Serializable

data class FeedbackSensorData(
    val latitude: List<Double> = listOf(),
    val longitude: List<Double> = listOf(),
    val velocity: List<Double> = listOf(),
    val timestamp: List<Double> = listOf(),
    val screenLocked: List<Short> = listOf(),
    val activity: List<Short> = listOf(),
    val gyroscopeNormVar: List<Short> = listOf()
): Serializable {
    /**
     * Returns a copy in which latitude and longitude pass through reduceAccuracy(6) and velocity
     * through reduceAccuracy(2). The other lists are kept as they are.
     */
    fun reduceAccuracy() = copy(latitude = latitude.map { it.reduceAccuracy(6) }, longitude = longitude.map { it.reduceAccuracy(6) },
        velocity = velocity.map { it.reduceAccuracy(2) })
}
