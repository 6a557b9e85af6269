/*
 * Callback receiving a beacon info status and a non-null Beacon.
 */
package com.melnebex.drivekit.vehicle.manager.beacon

import com.melnebex.drivekit.databaseutils.entity.Beacon

interface VehicleGetBeaconQueryListener {
    fun onResponse(status: VehicleBeaconInfoStatus, beacon: Beacon)
}
