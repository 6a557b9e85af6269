/*
 * Callback after editing an odometer history, receiving a status, an odometer that may be null and
 * a non-null history list.
 */
package com.melnebex.drivekit.vehicle.odometer

import com.melnebex.drivekit.databaseutils.entity.VehicleOdometer
import com.melnebex.drivekit.databaseutils.entity.VehicleOdometerHistory

interface OdometerUpdateHistoryQueryListener {
    fun onResponse(status: OdometerUpdateHistoryStatus, odometer: VehicleOdometer?, histories: List<VehicleOdometerHistory>)
}
