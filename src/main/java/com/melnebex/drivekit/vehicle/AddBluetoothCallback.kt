/*
 * Relays the status of an add-Bluetooth request to the caller's listener, first unregistering the
 * request listener keyed by the device's MAC address and the vehicle id.
 */
package com.melnebex.drivekit.vehicle

import com.melnebex.drivekit.core.networking.NetworkingTaskManager
import com.melnebex.drivekit.databaseutils.entity.Bluetooth
import com.melnebex.drivekit.databaseutils.entity.Vehicle
import com.melnebex.drivekit.vehicle.manager.bluetooth.VehicleAddBluetoothQueryListener
import com.melnebex.drivekit.vehicle.manager.bluetooth.VehicleBluetoothStatus

internal class AddBluetoothCallback(private val bluetooth: Bluetooth,
                           private val vehicle: Vehicle,
                           private val listener: VehicleAddBluetoothQueryListener) : BluetoothStatusListener{

    override fun onBluetoothStatus(status: VehicleBluetoothStatus) {
        //clearing callback
        NetworkingTaskManager.unregisterRequestListener("drivekit-vehicle-add-bluetooth-${bluetooth.macAddress}-${vehicle.vehicleId}")

        listener.onResponse(status)

    }

}
