/*
 * Turns Bluetooth connection broadcasts into potential and actual trip starts. Nothing happens
 * unless all of these hold: DriveKit and trip analysis are configured, Bluetooth scanning is
 * authorized, either auto start or potential-start monitoring is enabled, and the intent names a
 * device. A device found in the configured list starts in BLUETOOTH mode. An unlisted car-audio or
 * handsfree device starts in UNKNOWN_BLUETOOTH mode and may be stored as the trip's first device.
 * Disconnections are only logged.
 */
package com.melnebex.drivekit.tripanalysis.receiver

import android.bluetooth.BluetoothClass
import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.melnebex.drivekit.core.DriveKit
import com.melnebex.drivekit.core.DriveKitLog
import com.melnebex.drivekit.core.extension.getParcelableExtraCompat
import com.melnebex.drivekit.core.utils.BluetoothUtils
import com.melnebex.drivekit.tripanalysis.DriveKitTripAnalysis
import com.melnebex.drivekit.tripanalysis.TripAnalysisConfig
import com.melnebex.drivekit.tripanalysis.bluetooth.BluetoothData
import com.melnebex.drivekit.tripanalysis.entity.BluetoothDeviceData
import com.melnebex.drivekit.tripanalysis.service.recorder.StartMode
import com.melnebex.drivekit.tripanalysis.service.recorder.TripRecorderManager
import com.melnebex.drivekit.tripanalysis.utils.AutoStartUtils

class BluetoothReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        // When the intent carries no device extra, this is null and the gate below skips all
        // handling, including logging.
        val bluetoothDevice = intent.getParcelableExtraCompat(
            BluetoothDevice.EXTRA_DEVICE, BluetoothDevice::class.java
        )
        val action = intent.action

        if (DriveKit.isConfigured() && BluetoothUtils.isBluetoothScanAuthorized() &&
            (DriveKitTripAnalysis.isConfigured &&
                    (TripAnalysisConfig.autoStartActivate || TripAnalysisConfig.monitorPotentialTripStart)) &&
            bluetoothDevice != null
        ) {
            // The lookup relies on BluetoothData equality against every device returned by the
            // trip analysis config.
            val deviceData = BluetoothData(bluetoothDevice.address, bluetoothDevice.name)
            if (DriveKitTripAnalysis.getConfig().getAllBluetoothDevices().contains(deviceData)) {
                when (action) {
                    BluetoothDevice.ACTION_ACL_CONNECTED -> {
                        DriveKitLog.i("DriveKit Trip Analysis",
                            "BluetoothReceiver: device connected: " + deviceData.macAddress + " / " + bluetoothDevice.name + " / " + bluetoothDevice.bluetoothClass?.deviceClass
                        )
                        // The potential start is signalled whenever a listed device connects, so
                        // monitoring without auto start still gets notified; starting the trip
                        // also needs the auto start flag and AutoStartUtils' permission.
                        TripRecorderManager.triggerPotentialTripStart(StartMode.BLUETOOTH, true)
                        if (TripAnalysisConfig.autoStartActivate && AutoStartUtils.isAutoStartAllowed()
                        ) {
                            TripRecorderManager.stateManager.startTrip(StartMode.BLUETOOTH)
                        }
                    }
                    // A disconnect does not stop or end a trip here; it is only logged.
                    BluetoothDevice.ACTION_ACL_DISCONNECTED -> {
                        DriveKitLog.i("DriveKit Trip Analysis","BluetoothReceiver: device disconnected: " + deviceData.macAddress + " / " + bluetoothDevice.name)
                    }
                }
            } else {
                DriveKitLog.i("DriveKit Trip Analysis",
                    "BluetoothReceiver : Device not registered " + deviceData.macAddress + " / " + bluetoothDevice.name + " / " + bluetoothDevice.bluetoothClass?.deviceClass
                )
                // A device that reports no Bluetooth class yields null here, so it can never count
                // as an unknown car device.
                val deviceClass = bluetoothDevice.bluetoothClass?.deviceClass
                // Only connections, not disconnections, of unlisted devices whose class is car
                // audio or handsfree can start a trip; any other class is just logged above.
                if (action == BluetoothDevice.ACTION_ACL_CONNECTED && deviceClass != null && (deviceClass == BluetoothClass.Device.AUDIO_VIDEO_CAR_AUDIO || deviceClass == BluetoothClass.Device.AUDIO_VIDEO_HANDSFREE)) {
                    // unknown device
                    TripRecorderManager.triggerPotentialTripStart(StartMode.UNKNOWN_BLUETOOTH, true)

                    if (TripAnalysisConfig.autoStartActivate && AutoStartUtils.isAutoStartAllowed()
                    ) {
                        TripRecorderManager.stateManager.startTrip(StartMode.UNKNOWN_BLUETOOTH)
                    }

                    // The device is stored even when auto start is off and no trip was started, as
                    // long as a registered device is not required.
                    if (!TripAnalysisConfig.bluetoothDeviceRequired) {
                        // store the unregistered device
                        TripRecorderManager.recorderState.firstDevice =
                            BluetoothDeviceData(deviceData.macAddress, deviceData.name)
                    }
                }
            }
        }
    }
}
