/*
 * Runs the stopping phase of a trip recorder. On entry it stops the trip in the state manager,
 * snapshots the current trip, may buffer a copy tied to the last beacon, and sets a timeout on the
 * calling thread's looper. While stopping, location updates can resume the trip when speed stays
 * above 10, and can keep sharing crash positions. When the timeout fires, pauseTrip ends the trip
 * with the entry snapshot and the stopping date, while stopTrip and cancelTrip clear the timer
 * first.
 */
package com.melnebex.drivekit.tripanalysis.service.recorder

import android.os.Handler
import android.os.Looper
import com.melnebex.drivekit.core.DriveKitLog
import com.melnebex.drivekit.core.DriveKitSharedPreferencesUtils
import com.melnebex.drivekit.tripanalysis.TripAnalysisConfig
import com.melnebex.drivekit.tripanalysis.networking.TripEndType
import java.util.Date

internal class StoppingState : TripRecorder {
    override fun getState(): State {
        return State.STOPPING
    }

    // region variables
    val trip: RecorderSnapshot
    /**
     * Time this state was entered, sent as the end date in the trip end request.
     */
    private val stoppingDate: Date
    /**
     * Count of consecutive location updates with speed above 10; any slower update resets it to 0.
     */
    var speedCount: Int = 0
    /**
     * Null when the constructing thread has no looper, and then no stop timeout is ever scheduled.
     */
    private var handler: Handler? = null
    // endregion

    // region constructors
    init {
        DriveKitLog.i("DriveKit Trip Analysis", "Switching to stopping state")
        TripRecorderManager.stateManager.stopTrip()
        trip = TripRecorderManager.currentTrip.copySnapshot()
        // A buffered copy is made only once: an existing one is not overwritten, and the beacon
        // scan is stopped only when a copy is made.
        if (TripAnalysisConfig.beaconRequired && TripRecorderManager.beaconState.lastBeacon != null && TripRecorderManager.bufferedTrip == null) {
            DriveKitLog.i("DriveKit Trip Analysis", "Buffered trip saved")
            TripRecorderManager.bufferedTrip = TripRecorderManager.currentTrip.copySnapshot()
            TripRecorderManager.bufferedTrip?.beacon = TripRecorderManager.beaconState.lastBeacon?.copy()
            TripRecorderManager.stopBeaconScan()
        }
        stoppingDate = Date()

        // initiates timer on calling thread
        val myLooper = Looper.myLooper()
        if (myLooper != null) {
            handler = Handler(myLooper)
        }
        // The config value is in seconds; for example a stopTimeOut of 240 schedules onStopTimeout
        // after 240000 ms.
        handler?.postDelayed({ onStopTimeout() }, (TripAnalysisConfig.stopTimeOut * 1000).toLong())
    }
    // endregion

    // region TripRecorder
    override fun startTrip(startMode: StartMode) {
        // nothing to do
    }

    override fun updateLocation(
        speed: Double,
        distance: Double,
        time: Double,
        latitude: Double,
        longitude: Double,
        postPepLastId: Double,
        tollArea: Double,
        altitude: Double
    ) {
        // The sixth consecutive fast update cancels the timeout and posts RecorderEvent(false),
        // and each later fast update posts it again until a slower one resets the count.
        if (speed > 10) {
            speedCount++
            if (speedCount > 5) {
                handler?.removeCallbacksAndMessages(null)
                TripRecorderManager.postEvent(RecorderEvent(false))
            }
        } else {
            speedCount = 0
        }

        TripRecorderManager.sharePosition?.let {
            val tripTrigger = it.tripTrigger
            if (tripTrigger === TripEndType.CRASH_DETECTED) {
                // Seconds since the last shared position, compared below with the minimum delay
                // for the trigger.
                val diffTime = time - it.lastId
                // minimum delay in seconds between two shared positions, depending on the trigger
                val minDelay = when (tripTrigger.ordinal) {
                    0 -> 60
                    1 -> 10
                    else -> throw NoWhenBranchMatchedException()
                }
                if (diffTime >= minDelay) {
                    it.sharePositions(
                        TripRecorderManager.currentTrip.startDate!!,
                        TripRecorderManager.beaconState.firstBeacon,
                        TripRecorderManager.recorderState.firstDevice,
                        time.toInt(),
                        distance.toInt(),
                        longitude,
                        latitude,
                        false,
                        false
                    )
                }
            }
        }
    }

    override fun stopTrip() {
        handler?.removeCallbacksAndMessages(null)
    }

    override fun pauseTrip() {
        stopTrip()
        //CRITICAL : be sure to copy snapshot which are sent to the updater because they may be modified later
        val bufferedTripCopy = TripRecorderManager.bufferedTrip?.copySnapshot()
        val endingTrip = TripRecorderManager.endingTrip
        // An ending trip set elsewhere takes priority over the entry snapshot, and it is copied
        // for the same reason as the buffered trip.
        val tripToEnd = if (endingTrip != null) endingTrip.copySnapshot() else trip
        TripRecorderManager.endTrip(
            TripEndRequest(
                tripToEnd,
                bufferedTripCopy,
                stoppingDate
            )
        )
    }

    override fun cancelTrip(reason: CancelTrip) {
        // The temporary trip kept in shared preferences is discarded before the manager handles
        // the cancellation.
        DriveKitSharedPreferencesUtils.remove("drivekit-temporary-trip")
        stopTrip()
        TripRecorderManager.cancelTrip(reason)
    }
    // endregion

    // region internal methods
    private fun onStopTimeout() {
        pauseTrip()
    }
    // endregion
}
