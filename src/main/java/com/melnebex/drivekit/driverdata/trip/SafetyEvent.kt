/*
 * A safety event with its time, position, speed, heading, elevation and distance, plus its type,
 * level and measured value.
 */
package com.melnebex.drivekit.driverdata.trip

import java.io.Serializable

data class SafetyEvent(
    val time: Double,
    val latitude: Double,
    val longitude: Double,
    val velocity: Double,
    val heading: Double,
    val elevation: Double,
    val distance: Double,
    val type: Int,
    val level: Int,
    val value: Double
) : Serializable
