/*
 * Finishes a vehicle sync: it clears the callback on the shared sync request listener, tells every
 * registered vehicle listener that vehicles changed, then returns a status and the vehicles read
 * by the given query.
 */
package com.melnebex.drivekit.vehicle

import com.melnebex.drivekit.databaseutils.ExecutableQuery
import com.melnebex.drivekit.databaseutils.entity.Vehicle
import com.melnebex.drivekit.vehicle.manager.VehicleListQueryListener
import com.melnebex.drivekit.vehicle.manager.VehicleSyncStatus

internal class VehicleSyncCallback(
        private val listener: VehicleListQueryListener,
        private val query: ExecutableQuery<Vehicle>) : BooleanCallback {

    override fun onResult(syncOK: Boolean) {

        val requestListener = DriveKitVehicle.vehicleSyncRequestListener
        // The shared callback is cleared before any listener runs.
        requestListener.callback = null
        // Listeners are notified whether or not the sync succeeded.
        DriveKitVehicle.listeners.forEach { it.vehiclesUpdated() }

        // For example, syncOK false gives FAILED_TO_SYNC_VEHICLES_CACHE_ONLY, and the query still
        // runs to return the stored vehicles.
        val vehicleSyncStatus = if (syncOK) VehicleSyncStatus.NO_ERROR else VehicleSyncStatus.FAILED_TO_SYNC_VEHICLES_CACHE_ONLY
        listener.onResponse(vehicleSyncStatus, query.execute())
    }
}
