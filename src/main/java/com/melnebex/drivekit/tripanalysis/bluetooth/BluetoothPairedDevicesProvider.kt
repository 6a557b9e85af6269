/*
 * Answers through a callback because the A2DP profile proxy arrives asynchronously. The adapter
 * and the permission are checked first, without waiting for the proxy.
 */
package com.melnebex.drivekit.tripanalysis.bluetooth

import android.annotation.SuppressLint
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.content.Context
import com.melnebex.drivekit.core.DriveKit
import com.melnebex.drivekit.core.utils.BluetoothUtils
import com.melnebex.drivekit.tripanalysis.TripAnalysisConfig
import com.melnebex.drivekit.tripanalysis.entity.BluetoothDeviceData

/**
 * Tells which configured Bluetooth device, if any, is connected to the phone for audio.
 */
@SuppressLint("MissingPermission")
internal object BluetoothPairedDevicesProvider {

    /**
     * Null when the Bluetooth service or adapter is missing; it is read anew on each call.
     */
    private fun adapter() = (DriveKit.applicationContext.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager?)?.adapter

    fun isBluetoothEnabled(): Boolean = adapter()?.isEnabled == true

    /**
     * Answers once: Connected with the first configured device connected on A2DP, NoKnownDevice,
     * SensorOff when Bluetooth is off, Unknown when it cannot be asked.
     */
    fun checkConnectedDevice(callback: (BluetoothCheckResult) -> Unit) {
        val adapter = adapter()
        when {
            // The permission check comes before the enabled check, so without permission even a
            // switched-off adapter answers Unknown.
            adapter == null || !BluetoothUtils.isBluetoothScanAuthorized() -> callback(BluetoothCheckResult.Unknown)
            !adapter.isEnabled -> callback(BluetoothCheckResult.SensorOff)
            else -> {
                val asked = adapter.getProfileProxy(DriveKit.applicationContext, object : BluetoothProfile.ServiceListener {
                    override fun onServiceConnected(profile: Int, proxy: BluetoothProfile) {
                        val known = TripAnalysisConfig.getAllBluetoothDevices()
                        // Matching uses BluetoothData equality, which compares MAC addresses
                        // ignoring case, so the name passed does not matter.
                        val device = proxy.connectedDevices.firstOrNull { known.contains(BluetoothData(it.address, it.name)) }
                        // The proxy is closed before the callback runs, so the callback never
                        // holds an open proxy.
                        adapter.closeProfileProxy(profile, proxy)
                        callback(device?.let { BluetoothCheckResult.Connected(BluetoothDeviceData(it.address, it.name, true)) }
                            ?: BluetoothCheckResult.NoKnownDevice)
                    }

                    // Disconnects are ignored; the answer comes only from onServiceConnected.
                    override fun onServiceDisconnected(profile: Int) {}
                }, BluetoothProfile.A2DP)
                // A false return means the listener will not be called, so Unknown is reported
                // here instead.
                if (!asked) callback(BluetoothCheckResult.Unknown)
            }
        }
    }
}
