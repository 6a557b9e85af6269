/*
 * Serializable odometer history record whose properties are all mutable and defaulted, so it can
 * be created empty and filled field by field, with updateDate staying null until set.
 */
package com.melnebex.drivekit.vehicle.manager

import java.io.Serializable
import java.util.Date

data class VehicleOdometerHistoryResponse(
    var historyId: Int = 0,
    var analyzedDistance: Double = 0.0,
    var distance: Double = 0.0,
    var offsetDistance: Double = 0.0,
    var realDistance: Double = 0.0,
    var yearAnalyzedDistance: Double = 0.0,
    var updateDate: Date? = null
) : Serializable
