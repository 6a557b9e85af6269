/*
 * Completes an add-odometer-history request: it unregisters the request listener, then hands the
 * status to the caller along with the vehicle's odometer and history list as read from the local
 * database.
 */
package com.melnebex.drivekit.vehicle

import com.melnebex.drivekit.core.networking.NetworkingTaskManager
import com.melnebex.drivekit.dbvehicleaccess.DbVehicleAccess
import com.melnebex.drivekit.vehicle.odometer.OdometerAddHistoryQueryListener
import com.melnebex.drivekit.vehicle.odometer.OdometerAddHistoryStatus

internal class AddOdometerHistoryCallback(private val vehicleId: String,
                                 private val listener: OdometerAddHistoryQueryListener) : OdometerAddHistoryListener {
    override fun onAddHistoryStatus(status: OdometerAddHistoryStatus) {
        //clearing callback
        NetworkingTaskManager.unregisterRequestListener("drivekit-vehicle-add-odometer-$vehicleId")
        // Both reads run here for every status, so a failed request still returns whatever the
        // database holds at that moment.
        listener.onResponse(status, DbVehicleAccess.findVehicleOdometer(vehicleId).executeOne(),
                DbVehicleAccess.findVehicleOdometerHistories(vehicleId).execute())
    }

}
