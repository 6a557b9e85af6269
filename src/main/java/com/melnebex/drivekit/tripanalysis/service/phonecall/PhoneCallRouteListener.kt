/*
 * Writes the Bluetooth probe result into the detector's current call and clears
 * bluetoothProbePending so a later call can probe again. If the call has already ended, the result
 * is dropped.
 */
package com.melnebex.drivekit.tripanalysis.service.phonecall

import android.bluetooth.BluetoothDevice

/**
 * Listener for Bluetooth audio route results during phone call audio route detection.
 */
internal class PhoneCallRouteListener(private val detector: PhoneCallDetector) : AudioRouteListener {

    override fun onBluetoothDeviceRouted(bluetoothDevice: BluetoothDevice) {
        val (audioSystem, deviceClass) = PhoneCallDetector.resolveAudioSystem(detector, bluetoothDevice)
        detector.currentCall?.audioSystem = audioSystem
        detector.currentCall?.deviceClass = deviceClass
        detector.bluetoothProbePending = false
    }

    /**
     * When no device is matched, A2DP is still recorded, with device class -1.
     */
    override fun onDefaultDeviceRouted() {
        detector.currentCall?.audioSystem = AudioSystem2.A2DP
        detector.currentCall?.deviceClass = -1
        detector.bluetoothProbePending = false
    }
}
