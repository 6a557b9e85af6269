/*
 * Callback receiving the status of adding a Bluetooth device to a vehicle.
 */
package com.melnebex.drivekit.vehicle.manager.bluetooth

interface VehicleAddBluetoothQueryListener {
    fun onResponse(status: VehicleBluetoothStatus)
}
