/*
 * Broadcast receiver that forwards Bluetooth on and off changes to every listener in the shared
 * companion list, but only while a user is connected. Intermediate states such as turning on or
 * off, and a missing state extra (read as ERROR), fall through without any callback.
 */
package com.melnebex.drivekit.core.receiver

import android.bluetooth.BluetoothAdapter
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.melnebex.drivekit.core.DriveKit
import com.melnebex.drivekit.core.utils.DKWeakList

internal class BluetoothSensorReceiver : BroadcastReceiver() {

    companion object {
        val listeners = DKWeakList<BluetoothStateChangeListener>()
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent?.action == BluetoothAdapter.ACTION_STATE_CHANGED && DriveKit.isUserConnected()) {
            when (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR)) {
                BluetoothAdapter.STATE_ON -> listeners.forEach { it.onBluetoothStateChange(true) }
                BluetoothAdapter.STATE_OFF -> listeners.forEach { it.onBluetoothStateChange(false) }
            }
        }
    }
}
