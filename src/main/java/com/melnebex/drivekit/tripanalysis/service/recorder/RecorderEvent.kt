/*
 * Running state of the trip recorder, driven by updateLocation. Each fix is first checked for
 * excessive speed, which cancels the trip. It then triggers a position share when sharing is on
 * and enough time has passed, and finally feeds the slow-speed timer that hands the trip to
 * StoppingState.
 */
package com.melnebex.drivekit.tripanalysis.service.recorder

import com.melnebex.drivekit.core.DriveKitLog
import com.melnebex.drivekit.tripanalysis.TripAnalysisConfig
import com.melnebex.drivekit.tripanalysis.service.crashdetection.CrashDetectionManager
import com.melnebex.drivekit.tripanalysis.service.phonecall.PhoneCallDetector

/**
 * Running state. A new trip starts its call monitor, sensors and crash detection; a trip resumed
 * from stopping keeps them. A minute at or below 10 km/h moves the trip to stopping, and a speed
 * above autoCancelTripMaxSpeed cancels it.
 */
internal class RecorderEvent(isNewTrip: Boolean) : TripRecorder {
    /**
     * Time of the first fix in the current run at or below 10 km/h; null while the speed is above
     * that.
     */
    private var slowSince: Double? = null

    init {
        DriveKitLog.i("DriveKit Trip Analysis", "Switching to running state")
        TripRecorderManager.stateManager.stopTrip()
        if (isNewTrip) {
            TripRecorderManager.phoneCallMonitor = PhoneCallDetector()
            TripRecorderManager.registerSensorListeners()
            TripRecorderManager.registerAccessListener()
            CrashDetectionManager.startCrashDetection(TripRecorderManager.currentTripId)
            TripAnalysisConfig.tripListeners.tripStarted(TripRecorderManager.startMode)
        }
    }

    override fun getState(): State = State.RUNNING

    override fun updateLocation(speed: Double, distance: Double, time: Double, latitude: Double, longitude: Double,
                                postPepLastId: Double, tollArea: Double, altitude: Double) {
        if (speed > TripAnalysisConfig.autoCancelTripMaxSpeed) {
            cancelTrip(CancelTrip.HIGHSPEED)
            return
        }
        TripRecorderManager.sharePosition?.let {
            // A share is sent once at least 60 seconds separate this fix's time from lastId: with
            // lastId at 120, a fix at 180 shares and one at 179 does not.
            if (time - it.lastId >= 60) {
                it.sharePositions(TripRecorderManager.currentTrip.startDate!!, TripRecorderManager.beaconState.firstBeacon,
                    TripRecorderManager.recorderState.firstDevice, time.toInt(), distance.toInt(), latitude, longitude, false, false)
            }
        }
        if (speed > 10) {
            slowSince = null
        } else {
            // The first slow fix starts the timer. Slow fixes at 100 s and 160 s move the trip to
            // stopping at 160 s, while a faster fix between them would reset the timer.
            val since = slowSince ?: time.also { slowSince = it }
            if (time - since >= 60) {
                TripRecorderManager.updateState(StoppingState())
            }
        }
    }

    /**
     * Starting and stopping do nothing while the trip is running.
     */
    override fun startTrip(startMode: StartMode) {}

    override fun pauseTrip() {
        TripRecorderManager.updateState(StoppingState())
        TripRecorderManager.stateManager.pauseTrip()
    }

    override fun stopTrip() {}

    override fun cancelTrip(cancelTrip: CancelTrip) {
        TripRecorderManager.cancelTrip(cancelTrip)
    }
}
