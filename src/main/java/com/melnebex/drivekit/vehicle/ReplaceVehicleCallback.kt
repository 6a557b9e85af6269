/*
 * Wraps a replace-vehicle result callback so that the request listener under the given id is
 * unregistered before the wrapped callback runs.
 */
package com.melnebex.drivekit.vehicle

import com.melnebex.drivekit.core.networking.NetworkingTaskManager
import com.melnebex.drivekit.databaseutils.entity.Vehicle
import com.melnebex.drivekit.vehicle.manager.VehicleReplaceStatus

/**
 * The class implements the function type itself, so an instance can be passed anywhere a (status,
 * vehicle) lambda is expected. The vehicle may be null.
 */
internal class ReplaceVehicleCallback(
        private val requestId: String,
        private val callback: (VehicleReplaceStatus, Vehicle?) -> Unit) : (VehicleReplaceStatus, Vehicle?) -> Unit {

    override fun invoke(status: VehicleReplaceStatus, vehicle: Vehicle?) {
        NetworkingTaskManager.unregisterRequestListener(requestId)
        callback(status, vehicle)
    }
}
