/*
 * Relays the status of removing the Bluetooth device from a vehicle to the caller's listener, once
 * the request listener keyed by the vehicle id is unregistered.
 */
package com.melnebex.drivekit.vehicle

import com.melnebex.drivekit.core.networking.NetworkingTaskManager
import com.melnebex.drivekit.databaseutils.entity.Vehicle
import com.melnebex.drivekit.vehicle.manager.bluetooth.VehicleRemoveBluetoothQueryListener
import com.melnebex.drivekit.vehicle.manager.bluetooth.VehicleRemoveBluetoothStatus

internal class RemoveBluetoothCallback(private val vehicle: Vehicle,
                              private val listener: VehicleRemoveBluetoothQueryListener) : BluetoothRemoveListener {

    override fun onRemoveBluetoothStatus(status: VehicleRemoveBluetoothStatus) {
        //clearing callback
        NetworkingTaskManager.unregisterRequestListener("drivekit-vehicle-remove-bluetooth-${vehicle.vehicleId}")
        listener.onResponse(status)
    }

}
