/*
 * Callback told whether Bluetooth has been turned on or off.
 */
package com.melnebex.drivekit.core.receiver

interface BluetoothStateChangeListener {
    fun onBluetoothStateChange(activated: Boolean)
}
