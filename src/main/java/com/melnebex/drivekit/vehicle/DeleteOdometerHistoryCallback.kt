/*
 * Finishes a delete-odometer-history request by unregistering its listener and returning the
 * status with the vehicle's odometer and histories read from the local database.
 */
package com.melnebex.drivekit.vehicle

import com.melnebex.drivekit.core.networking.NetworkingTaskManager
import com.melnebex.drivekit.dbvehicleaccess.DbVehicleAccess
import com.melnebex.drivekit.vehicle.odometer.OdometerDeleteHistoryQueryListener
import com.melnebex.drivekit.vehicle.odometer.OdometerDeleteHistoryStatus

internal class DeleteOdometerHistoryCallback(
        private val vehicleId: String,
        private val historyId: Int,
        private val listener: OdometerDeleteHistoryQueryListener) : OdometerDeleteHistoryListener {

    override fun onDeleteHistoryStatus(status: OdometerDeleteHistoryStatus) {
        // Here the history id comes before the vehicle id in the key. The other odometer keys hold
        // only the vehicle id.
        NetworkingTaskManager.unregisterRequestListener("drivekit-vehicle-delete-odometer-history-$historyId-$vehicleId")
        // The database reads happen after unregistering and run for any status.
        listener.onResponse(status, DbVehicleAccess.findVehicleOdometer(vehicleId).executeOne(),
                DbVehicleAccess.findVehicleOdometerHistories(vehicleId).execute())
    }
}
