/*
 * Reacts to car connection type values observed by ConnectedCarMonitor. Values 1 and 2 are handled
 * as Android Automotive OS and Android Auto. Each signals a potential connected-car trip, starts
 * one when auto start is on and canStartTrip allows, then records the car type. Value 0 only logs
 * a disconnection when a car was recorded, and null or any other value logs an unknown type.
 */
package com.melnebex.drivekit.tripanalysis.service.autostart

import com.melnebex.drivekit.core.DriveKitLog
import com.melnebex.drivekit.tripanalysis.TripAnalysisConfig
import com.melnebex.drivekit.tripanalysis.entity.ConnectedCarData
import com.melnebex.drivekit.tripanalysis.entity.ConnectedCarType
import com.melnebex.drivekit.tripanalysis.service.recorder.StartMode
import com.melnebex.drivekit.tripanalysis.service.recorder.TripRecorderManager
import com.melnebex.drivekit.tripanalysis.utils.AutoStartUtils

internal object CarConnectionObserver: (Int?) -> Unit {
    override fun invoke(integer: Int?) {
        // A disconnect leaves connectedCarData in place; it is cleared only through
        // clearConnectedCar.
        if (integer != null && integer == 0) {
            if (ConnectedCarMonitor.connectedCarData != null) {
                DriveKitLog.i("DriveKit Trip Analysis", "Disconnected from a head unit")
            }
        } else if (integer != null && integer == 1) {
            DriveKitLog.i("DriveKit Trip Analysis", "Connected to Android Automotive OS")
            val connectedCarType = ConnectedCarType.AUTOMOTIVE_OS
            val config = TripAnalysisConfig
            val tripRecorderManager = TripRecorderManager

            tripRecorderManager.triggerPotentialTripStart(StartMode.CONNECTED_CAR, true)
            if (config.autoStartActivate) {
                if (AutoStartUtils.canStartTrip()) {
                    tripRecorderManager.stateManager.startTrip(StartMode.CONNECTED_CAR)
                }
            }

            // Set after the start attempt, so startTrip runs before connectedCarData reflects this
            // connection.
            ConnectedCarMonitor.connectedCarData = ConnectedCarData(connectedCarType)
        } else if (integer != null && integer == 2) {
            DriveKitLog.i("DriveKit Trip Analysis", "Connected to Android Auto")
            val connectedCarType = ConnectedCarType.ANDROID_AUTO
            val config = TripAnalysisConfig
            val tripRecorderManager = TripRecorderManager

            tripRecorderManager.triggerPotentialTripStart(StartMode.CONNECTED_CAR, true)
            if (config.autoStartActivate) {
                if (AutoStartUtils.canStartTrip()) {
                    tripRecorderManager.stateManager.startTrip(StartMode.CONNECTED_CAR)
                }
            }

            ConnectedCarMonitor.connectedCarData = ConnectedCarData(connectedCarType)
        } else {
            DriveKitLog.i("DriveKit Trip Analysis", "Unknown car connection type")
        }
    }
}
