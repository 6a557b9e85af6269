package com.melnebex.drivekit.tripanalysis.service.crashdetection.feedback

import java.io.Serializable

/**
 * Each field defaults to an empty list, so an instance can be built with no samples.
 */
internal data class FeedbackSensorData(
    val latitude: List<Double> = listOf(),
    val longitude: List<Double> = listOf(),
    val velocity: List<Double> = listOf(),
    val timestamp: List<Double> = listOf(),
    val screenLocked: List<Short> = listOf(),
    val activity: List<Short> = listOf(),
    val gyroscopeNormVar: List<Short> = listOf()
): Serializable
