/*
 * Identifies a Bluetooth device by its MAC address; the name may be null.
 */
package com.melnebex.drivekit.vehicle.manager

import java.io.Serializable

data class BluetoothDeviceIdentifier(val macAddress: String, val name: String?) : Serializable
