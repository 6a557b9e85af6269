/*
 * Converts the server's odometer reply and its history list into the local VehicleOdometer and
 * VehicleOdometerHistory entities, tagging each one with the given vehicle id. The odometer
 * listeners in this package call both functions before saving the results.
 */
package com.melnebex.drivekit.vehicle

import com.melnebex.drivekit.databaseutils.entity.VehicleOdometer
import com.melnebex.drivekit.databaseutils.entity.VehicleOdometerHistory
import com.melnebex.drivekit.vehicle.manager.VehicleOdometerHistoryResponse
import com.melnebex.drivekit.vehicle.manager.VehicleOdometerResponse

internal fun VehicleOdometerResponse?.toOdometer(vehicleId: String): VehicleOdometer {
    return VehicleOdometer().apply {
        this.vehicleId = vehicleId
        // The receiver is nullable: a null reply still yields an odometer that carries only the
        // vehicle id, with every other field left at the entity's defaults.
        this@toOdometer?.let {
            this.analyzedDistance = it.analyzedDistance
            this.distance = it.distance
            this.estimatedYearDistance = it.estimatedYearDistance
            this.estimatedYearNbTrip = it.estimatedYearNbTrip
            this.offsetDistance = it.offsetDistance
            this.realDistance = it.realDistance
            this.yearAnalyzedDistance = it.yearAnalyzedDistance
            this.updateDate = it.updateDate
        }

    }
}

internal fun List<VehicleOdometerHistoryResponse>.toOdometerHistories(vehicleId: String): ArrayList<VehicleOdometerHistory> {
    val odometerHistories = ArrayList<VehicleOdometerHistory>()

    // Input order is kept, and an empty list gives an empty ArrayList.
    this.forEach { history ->
        VehicleOdometerHistory(vehicleId, history.historyId).apply {
            this.analyzedDistance = history.analyzedDistance
            this.distance = history.distance
            this.offsetDistance = history.offsetDistance
            this.realDistance = history.realDistance
            this.updateDate = history.updateDate
            this.yearAnalyzedDistance = history.yearAnalyzedDistance
        }.also {
            odometerHistories.add(it)
        }
    }
    return odometerHistories

}
