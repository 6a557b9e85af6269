package com.melnebex.drivekit.tripanalysis.bluetooth

import java.io.Serializable

/**
 * A Bluetooth device known to trip analysis. Two entries are the same device when their MAC
 * addresses match, whatever their names.
 */
class BluetoothData(val macAddress: String, val name: String?) : Serializable {
    override fun equals(other: Any?) = other is BluetoothData && macAddress.equals(other.macAddress, true)

    override fun hashCode() = macAddress.uppercase().hashCode()
}
