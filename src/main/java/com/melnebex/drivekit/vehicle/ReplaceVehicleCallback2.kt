/*
 * Wraps a replace-vehicle callback so that the request listener registered under listenerKey is
 * removed before the wrapped callback receives the status and the vehicle, which may be null.
 */
package com.melnebex.drivekit.vehicle

import com.melnebex.drivekit.core.networking.NetworkingTaskManager
import com.melnebex.drivekit.databaseutils.entity.Vehicle
import com.melnebex.drivekit.vehicle.manager.VehicleReplaceStatus

internal class ReplaceVehicleCallback2(
    private val listenerKey: String,
    private val callback: ((VehicleReplaceStatus, Vehicle?) -> Unit)
) : ((VehicleReplaceStatus, Vehicle?) -> Unit) {
    override fun invoke(status: VehicleReplaceStatus, vehicle: Vehicle?) {
        NetworkingTaskManager.unregisterRequestListener(listenerKey)
        callback.invoke(status, vehicle)
    }
}
