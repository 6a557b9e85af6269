/*
 * Supplies the beacon scanner with its low-energy mode and the configured beacons. When a beacon
 * is found, it signals a potential beacon trip start and, when auto start is on, starts one.
 */
package com.melnebex.drivekit.tripanalysis.service.autostart

import com.melnebex.beaconutils.BeaconData
import com.melnebex.beaconutils.BeaconInfo
import com.melnebex.beaconutils.BeaconListener
import com.melnebex.beaconutils.BeaconScannerMode
import com.melnebex.drivekit.core.DriveKit
import com.melnebex.drivekit.core.DriveKitSharedPreferencesUtils
import com.melnebex.drivekit.tripanalysis.TripAnalysisConfig
import com.melnebex.drivekit.tripanalysis.service.recorder.StartMode
import com.melnebex.drivekit.tripanalysis.service.recorder.State
import com.melnebex.drivekit.tripanalysis.service.recorder.TripRecorderManager
import com.melnebex.drivekit.tripanalysis.utils.AutoStartUtils

internal object AutoStartBeaconListener: BeaconListener {

    override fun scanMode(): BeaconScannerMode {
        return BeaconScannerMode.LOW_ENERGY
    }

    override fun beaconList(): List<BeaconData> {
        return TripAnalysisConfig.getAllBeacons()
    }

    override fun beaconFound(beacon: BeaconInfo) {
        // A set beacon cancel flag suppresses everything, including the potential-start signal;
        // drivekit-cancel is not consulted here.
        if (!DriveKitSharedPreferencesUtils.getBoolean("drivekit-beacon-cancel", false)) {
            val tripRecorderManager = TripRecorderManager

            tripRecorderManager.triggerPotentialTripStart(StartMode.BEACON, true)

            val config = TripAnalysisConfig
            if (config.autoStartActivate) {
                // Listeners hear of the beacon only while no trip is recording. The state is read
                // before startTrip runs.
                if (tripRecorderManager.stateManager.getState() == State.INACTIVE) {
                    config.tripListeners.beaconDetected()
                }

                // The configured check guards only the start, not the potential-start signal
                // above.
                if (DriveKit.isConfigured()) {
                    if (AutoStartUtils.canStartTrip()) {
                        tripRecorderManager.stateManager.startTrip(StartMode.BEACON)
                    }
                }
            }
        }
    }
}
