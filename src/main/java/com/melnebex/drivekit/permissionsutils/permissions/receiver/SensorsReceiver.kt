/*
 * Turns the three sensor broadcasts into typed callbacks. onReceive maps the action to one state
 * method, then calls onSensorBroadcastReceived, so a subclass sees the specific state first and
 * the shared hook second.
 */
package com.melnebex.drivekit.permissionsutils.permissions.receiver

import android.bluetooth.BluetoothAdapter
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.net.ConnectivityManager
import com.melnebex.drivekit.permissionsutils.diagnosis.model.DiagnosisItem

/**
 * Reports the GPS, Bluetooth and connectivity state on each change of one of them.
 */
abstract class SensorsReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        @Suppress("DEPRECATION")
        when (intent.action) {
            // GPS and network are read from the current system state, not from the intent.
            LocationManager.PROVIDERS_CHANGED_ACTION -> getGpsState(DiagnosisItem.GPS.isOk(context))
            // Only STATE_ON counts as on; turning on, turning off and a missing extra all give
            // false.
            BluetoothAdapter.ACTION_STATE_CHANGED ->
                getBluetoothState(intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF) == BluetoothAdapter.STATE_ON)
            ConnectivityManager.CONNECTIVITY_ACTION -> getConnectivityState(DiagnosisItem.NETWORK.isOk(context))
            else -> return
        }
        onSensorBroadcastReceived()
    }

    abstract fun getGpsState(gpsState: Boolean)

    abstract fun getConnectivityState(connectivityState: Boolean)

    abstract fun getBluetoothState(bluetoothState: Boolean)

    abstract fun onSensorBroadcastReceived()
}
