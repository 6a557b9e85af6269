/*
 * Conditions sent for a manual trip: day, weekday, weather and context codes.
 */
package com.melnebex.drivekit.driverdata.trip

import java.io.Serializable

data class ConditionDataRequest(
    val dayTimeTrip: Boolean?,
    val weekDay: Boolean?,
    val weather: Int,
    val context: Int
) : Serializable
