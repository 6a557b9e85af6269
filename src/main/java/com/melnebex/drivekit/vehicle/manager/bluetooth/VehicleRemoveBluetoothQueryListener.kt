/*
 * Callback for Bluetooth removal, using its own VehicleRemoveBluetoothStatus type.
 */
package com.melnebex.drivekit.vehicle.manager.bluetooth

interface VehicleRemoveBluetoothQueryListener {
    fun onResponse(status: VehicleRemoveBluetoothStatus)
}
