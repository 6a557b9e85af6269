/*
 * Outcome of a connected-device check: Connected carries the device found, and the three objects
 * are the answers without a device.
 */
package com.melnebex.drivekit.tripanalysis.bluetooth

import com.melnebex.drivekit.tripanalysis.entity.BluetoothDeviceData

sealed class BluetoothCheckResult {
    data class Connected(val device: BluetoothDeviceData) : BluetoothCheckResult()
    object NoKnownDevice : BluetoothCheckResult()
    object SensorOff : BluetoothCheckResult()
    object Unknown : BluetoothCheckResult()
}
