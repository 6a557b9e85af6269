/*
 * Forwards the outcome of an add-beacon request to the caller's listener, after unregistering the
 * networking request listener tied to that beacon and vehicle.
 */
package com.melnebex.drivekit.vehicle

import com.melnebex.drivekit.core.networking.NetworkingTaskManager
import com.melnebex.drivekit.databaseutils.entity.Beacon
import com.melnebex.drivekit.databaseutils.entity.Vehicle
import com.melnebex.drivekit.vehicle.manager.beacon.VehicleAddBeaconQueryListener
import com.melnebex.drivekit.vehicle.manager.beacon.VehicleBeaconStatus

internal class AddBeaconCallback(private val beacon: Beacon, private val vehicle: Vehicle, private val listener: VehicleAddBeaconQueryListener) : BeaconStatusListener {

    override fun onStatus(status: VehicleBeaconStatus) {
        //clearing callback
        NetworkingTaskManager.unregisterRequestListener("drivekit-vehicle-add-beacon-${beacon.major}-${beacon.minor}-${vehicle.vehicleId}")
        listener.onResponse(status)
    }
}
