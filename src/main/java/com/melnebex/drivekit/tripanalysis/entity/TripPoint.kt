package com.melnebex.drivekit.tripanalysis.entity

import java.io.Serializable

/**
 * A recorded GPS fix: speed in km/h, distance in metres and duration in seconds since the trip
 * start.
 */
data class TripPoint(
    val latitude: Double,
    val longitude: Double,
    val speed: Double,
    val accuracy: Double,
    val elevation: Double,
    val distance: Double,
    val heading: Double,
    val duration: Double
) : Serializable
