/*
 * Callback after adding an odometer history, receiving a status, an odometer that may be null and
 * a non-null history list; OdometerVehicleListActivity reads only the status.
 */
package com.melnebex.drivekit.vehicle.odometer

import com.melnebex.drivekit.databaseutils.entity.VehicleOdometer
import com.melnebex.drivekit.databaseutils.entity.VehicleOdometerHistory

interface OdometerAddHistoryQueryListener {
    fun onResponse(status: OdometerAddHistoryStatus, odometer: VehicleOdometer?, histories: List<VehicleOdometerHistory>)
}
