/*
 * Outcome codes for Bluetooth removal: success, error or an unknown vehicle.
 */
package com.melnebex.drivekit.vehicle.manager.bluetooth

enum class VehicleRemoveBluetoothStatus {
    SUCCESS,
    ERROR,
    UNKNOWN_VEHICLE
}
