/*
 * Confirms which known Bluetooth device is connected during a running trip by asking
 * BluetoothPairedDevicesProvider up to four times, 30 seconds apart. checkDevice starts one check.
 * Its DeviceCallback counts results per MAC address, and scheduleRecheck arms a Timer that reopens
 * canCheck and calls checkDevice again. Two known results for the same device set confirmed and
 * stopped. Using up four checks without that sets stopped and calls
 * TripRecorderManager.verifyTripRequirements. resetState restores every field and cancels a
 * pending timer.
 */
package com.melnebex.drivekit.tripanalysis.service.recorder

import com.melnebex.drivekit.core.DriveKitLog
import com.melnebex.drivekit.tripanalysis.TripAnalysisConfig
import com.melnebex.drivekit.tripanalysis.bluetooth.BluetoothCheckResult
import com.melnebex.drivekit.tripanalysis.bluetooth.BluetoothPairedDevicesProvider
import com.melnebex.drivekit.tripanalysis.entity.BluetoothDeviceData
import java.util.Timer
import java.util.TimerTask

/**
 * Verifies detected Bluetooth device against known devices.
 * Performs up to 4 verifications, rescheduled every 30 seconds.
 */
internal class BluetoothVerifier {
    /**
     * Counts the checks started since the last reset or device change; checkDevice caps it at 4.
     */
    var verificationCount = 0
    /**
     * Counts the known results for confirmedDevice; a count of 2 confirms it.
     */
    var matchCount = 0
    var confirmedDevice: BluetoothDeviceData? = null
    var canCheck = true // prevents consuming an interval if previous check is not finished
    var confirmed = false
    var stopped = false
    var retryTimer: Timer? = null
    var firstDevice: BluetoothDeviceData? = null // keeps track of the first detected device

    fun checkDevice() {
        if (stopped) return
        // With no configured devices there is nothing to verify, so the verifier stays stopped
        // until resetState.
        if (TripAnalysisConfig.getAllBluetoothDevices().isEmpty()) {
            stopped = true
            return
        }
        // canCheck is reopened here so that the first call after the trip reaches RUNNING can
        // start a check without waiting for a timer.
        if (TripRecorderManager.stateManager.state != State.RUNNING) {
            // verifications are postponed until the trip is running
            canCheck = true
            return
        }
        if (!confirmed && canCheck && verificationCount < 4) {
            canCheck = false
            retryTimer?.cancel()
            retryTimer = null
            // The counter is raised before the provider answers, so the log prefix and the
            // four-check limit both include this check.
            verificationCount++
            val deviceCallback = object : DeviceCallback {
                override fun onDeviceResult(device: BluetoothDeviceData?) {
                    // Example: device A on check 1 sets matchCount to 1 and schedules a recheck; A
                    // again on check 2 makes matchCount 2 and confirms. If B answers on check 2
                    // instead, matchCount becomes 1 and verificationCount 0, so the next check is
                    // counted as 1/4 for B.
                    if (device?.known == true) {
                        if (firstDevice == null) {
                            // set first detected device
                            firstDevice = device
                        }
                        val currentConfirmedDevice = confirmedDevice
                        if (currentConfirmedDevice == null) {
                            // set first confirmed device
                            confirmedDevice = device
                            matchCount = 1
                        } else {
                            if (currentConfirmedDevice.macAddress == device.macAddress) {
                                // same device detected again
                                matchCount++
                            } else {
                                // new detected device
                                confirmedDevice = device
                                matchCount = 1
                                verificationCount = 0
                                firstDevice = device
                            }
                        }
                        if (matchCount >= 2) {
                            confirmed = true
                            stopped = true
                            DriveKitLog.i(
                                "DriveKit Trip Analysis",
                                "Bluetooth device confirmed ${device.name} (${device.macAddress}), verifications are stopped"
                            )
                        }
                        // Once a device is confirmed, no recheck is scheduled.
                        if (confirmed) return

                        if (verificationCount >= 4) {
                            stopped = true
                            TripRecorderManager.verifyTripRequirements()
                            return
                        }
                    } else {
                        // A null result (sensor off or no known device) leaves matchCount and
                        // confirmedDevice unchanged. It ends verification only when four checks
                        // have been used.
                        if (verificationCount >= 4) {
                            stopped = true
                            TripRecorderManager.verifyTripRequirements()
                            return
                        }
                    }
                    // canCheck stays false until the timer fires, so extra checkDevice calls in
                    // between start nothing.
                    scheduleRecheck()
                }
            }
            BluetoothPairedDevicesProvider.checkConnectedDevice { result ->
                val prefix = "Check Bluetooth $verificationCount/4:"
                when (result) {
                    is BluetoothCheckResult.Connected -> {
                        val device = result.device
                        DriveKitLog.i(
                            "DriveKit Trip Analysis",
                            "$prefix ${device.name} (${device.macAddress}) is connected"
                        )
                        deviceCallback.onDeviceResult(device)
                    }
                    BluetoothCheckResult.NoKnownDevice -> {
                        DriveKitLog.i(
                            "DriveKit Trip Analysis",
                            "$prefix no known bluetooth device detected"
                        )
                        deviceCallback.onDeviceResult(null)
                    }
                    BluetoothCheckResult.SensorOff -> {
                        DriveKitLog.e(
                            "DriveKit Trip Analysis",
                            "$prefix Bluetooth sensor is off"
                        )
                        deviceCallback.onDeviceResult(null)
                    }
                    // This branch calls no callback, so canCheck stays false and no recheck is
                    // scheduled. Checks resume only once canCheck is set true again, by resetState
                    // or by a call made while the trip is not running.
                    BluetoothCheckResult.Unknown -> { /* unknown result: nothing */ }
                }
            }
        }
    }

    fun scheduleRecheck() {
        val timerTask = object : TimerTask() {
            override fun run() {
                canCheck = true
                checkDevice()
                retryTimer?.cancel()
            }
        }
        retryTimer?.cancel()
        retryTimer = Timer().also {
            // The first run comes after 30 000 ms, then every 30 000 ms until the timer is
            // cancelled. Any checkDevice call that starts a check also cancels it.
            it.scheduleAtFixedRate(
                timerTask,
                30000L,
                30000L
            )
        }
    }

    fun resetState() {
        verificationCount = 0
        matchCount = 0
        confirmedDevice = null
        canCheck = true
        confirmed = false
        stopped = false
        retryTimer?.cancel()
        retryTimer = null
        firstDevice = null
    }

    internal interface DeviceCallback {
        /**
         * Called when a detected bluetooth device is retrieved
         * @param device The device that has been detected, null if sensor is off, or if no known device is detected
         */
        fun onDeviceResult(device: BluetoothDeviceData?)
    }
}
