/*
 * Summary statistics of a trip: durations and their percentages, distance, mean speed, day and
 * weekday flags, and weather and transportation mode codes.
 */
package com.melnebex.drivekit.driverdata.trip

import java.io.Serializable

data class ItineraryStatistics(
    val tripDuration: Double,
    val drivingDuration: Double,
    val idlingDuration: Double,
    val drivingPercentage: Double,
    val idlingPercentage: Double,
    val distance: Double,
    val speedMean: Double,
    val subdispNb: Int,
    val day: Boolean,
    val meteo: Int,
    val weekDay: Boolean,
    val transportationMode: Int
) : Serializable
