/*
 * Runs after an odometer-history update finishes. It unregisters the request listener, then hands
 * the caller the status together with the vehicle's odometer and history entries, read from the
 * local database.
 */
package com.melnebex.drivekit.vehicle

import com.melnebex.drivekit.core.networking.NetworkingTaskManager
import com.melnebex.drivekit.dbvehicleaccess.DbVehicleAccess
import com.melnebex.drivekit.vehicle.odometer.OdometerUpdateHistoryQueryListener
import com.melnebex.drivekit.vehicle.odometer.OdometerUpdateHistoryStatus

internal class OdometerHistoryCallback(
    private val vehicleId: String,
    private val odometerValue: Int,
    private val listener: OdometerUpdateHistoryQueryListener
) : OdometerUpdateHistoryListener {
    override fun onUpdateHistoryStatus(status: OdometerUpdateHistoryStatus) {
        // In this key the odometer value comes before the vehicle id.
        NetworkingTaskManager.unregisterRequestListener(
            "drivekit-vehicle-update-odometer-history-$odometerValue-$vehicleId"
        )
        // Both database queries run for every status, errors included, so the caller always
        // receives the data as it is currently stored.
        listener.onResponse(
            status,
            DbVehicleAccess.findVehicleOdometer(vehicleId).executeOne(),
            DbVehicleAccess.findVehicleOdometerHistories(vehicleId).execute()
        )
    }
}
