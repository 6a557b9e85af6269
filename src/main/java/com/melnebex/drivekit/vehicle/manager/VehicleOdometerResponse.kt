/*
 * Serializable data class holding a vehicle's odometer distances, yearly estimates, trip count,
 * update date and history entries; every property is mutable and defaults to zero, null or an
 * empty list.
 */
package com.melnebex.drivekit.vehicle.manager

import java.io.Serializable
import java.util.Date

data class VehicleOdometerResponse(
    var analyzedDistance: Double = 0.0,
    var distance: Double = 0.0,
    var estimatedYearDistance: Double = 0.0,
    var estimatedYearNbTrip: Int = 0,
    var offsetDistance: Double = 0.0,
    var realDistance: Double = 0.0,
    var yearAnalyzedDistance: Double = 0.0,
    var updateDate: Date? = null,
    var histories: List<VehicleOdometerHistoryResponse> = listOf()
) : Serializable
