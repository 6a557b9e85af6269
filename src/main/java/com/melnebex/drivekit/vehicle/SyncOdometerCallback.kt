/*
 * Completes an odometer sync for one vehicle: it unregisters the request listener keyed by vehicle
 * id, then returns the status with the odometer and histories read from the local database.
 */
package com.melnebex.drivekit.vehicle

import com.melnebex.drivekit.core.networking.NetworkingTaskManager
import com.melnebex.drivekit.dbvehicleaccess.DbVehicleAccess
import com.melnebex.drivekit.vehicle.odometer.OdometerSyncQueryListener
import com.melnebex.drivekit.vehicle.odometer.OdometerSyncStatus

internal class SyncOdometerCallback(private val vehicleId: String,
                           private val listener: OdometerSyncQueryListener) : OdometerSyncListener {
    override fun onSyncStatus(status: OdometerSyncStatus) {
        //clearing callback
        NetworkingTaskManager.unregisterRequestListener("drivekit-vehicle-sync-odometer-$vehicleId")
        // The database is read after the sync reports, so the caller gets the stored data as it
        // stands at that point, whatever the status.
        listener.onResponse(status, DbVehicleAccess.findVehicleOdometer(vehicleId).executeOne(),
                DbVehicleAccess.findVehicleOdometerHistories(vehicleId).execute())
    }
}
