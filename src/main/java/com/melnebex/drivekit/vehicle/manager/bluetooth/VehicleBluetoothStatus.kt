/*
 * Outcome codes for adding Bluetooth devices, including a device that is unavailable.
 */
package com.melnebex.drivekit.vehicle.manager.bluetooth

enum class VehicleBluetoothStatus {
    SUCCESS,
    ERROR,
    UNKNOWN_VEHICLE,
    UNAVAILABLE_BLUETOOTH
}
