/*
 * Callback with a sync status and vehicles; VehiclesListFragment ignores both and redraws from
 * storage.
 */
package com.melnebex.drivekit.vehicle.manager

import com.melnebex.drivekit.databaseutils.entity.Vehicle

interface VehicleListQueryListener {
    fun onResponse(status: VehicleSyncStatus, vehicles: List<Vehicle>)
}
