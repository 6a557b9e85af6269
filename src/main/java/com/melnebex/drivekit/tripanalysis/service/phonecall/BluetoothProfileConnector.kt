/*
 * Finds which bonded Bluetooth device carries call audio by opening a profile proxy and matching
 * the proxy's connected devices against the given list by address. An A2DP proxy with no match
 * falls back to a HEADSET proxy that uses this same object as its listener, so onServiceConnected
 * runs a second time. A failed HEADSET lookup reports the default route instead. Each proxy
 * received is closed once it has been checked.
 */
package com.melnebex.drivekit.tripanalysis.service.phonecall

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.content.Context
import com.melnebex.drivekit.core.DriveKit

internal class BluetoothProfileConnector(val devices: List<BluetoothDevice>, val listener: AudioRouteListener) :
    BluetoothProfile.ServiceListener {
    val bluetoothManager = DriveKit.applicationContext.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager?

    override fun onServiceConnected(profile: Int, proxy: BluetoothProfile?) {
        var isRouted = false

        if (proxy != null) {
            val connectedDevices = proxy.connectedDevices
            if (connectedDevices.isNotEmpty()) {
                // Devices are tried in list order, so the first one in the list that is connected
                // on this profile wins.
                for (bluetoothDevice in devices) {
                    val isConnected = connectedDevices.any { it.address == bluetoothDevice.address }
                    if (isConnected) {
                        listener.onBluetoothDeviceRouted(bluetoothDevice)
                        isRouted = true
                        break
                    }
                }
            }
        }
        if (!isRouted) {
            // try HEADSET connection for devices supporting only HFP profile
            if (profile == BluetoothProfile.A2DP) {
                bluetoothManager?.adapter?.getProfileProxy(DriveKit.applicationContext, this, BluetoothProfile.HEADSET)
            } else {
                listener.onDefaultDeviceRouted()
            }
        }

        proxy?.let {
            bluetoothManager?.adapter?.closeProfileProxy(profile, it)
        }
    }

    /**
     * Losing the service follows the same fallback as finding no matching device.
     */
    override fun onServiceDisconnected(profile: Int) {
        if (profile == BluetoothProfile.A2DP) {
            bluetoothManager?.adapter?.getProfileProxy(DriveKit.applicationContext, this, BluetoothProfile.HEADSET)
        } else {
            listener.onDefaultDeviceRouted()
        }
    }
}
