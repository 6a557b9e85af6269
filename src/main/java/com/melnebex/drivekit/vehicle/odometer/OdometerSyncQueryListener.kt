/*
 * Callback after an odometer sync with status, nullable odometer and histories;
 * OdometerVehicleListActivity ignores all three and redraws from storage.
 */
package com.melnebex.drivekit.vehicle.odometer

import com.melnebex.drivekit.databaseutils.entity.VehicleOdometer
import com.melnebex.drivekit.databaseutils.entity.VehicleOdometerHistory

interface OdometerSyncQueryListener {
    fun onResponse(status: OdometerSyncStatus, odometer: VehicleOdometer?, histories: List<VehicleOdometerHistory>)
}
