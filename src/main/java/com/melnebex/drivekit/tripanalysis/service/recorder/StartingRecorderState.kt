/*
 * First state of a trip: it creates a fresh trip id and an empty snapshot. It then counts
 * consecutive fixes above 10 km/h, and three in a row switch the trip to RecorderEvent as a new
 * trip. A five-minute timer cancels the trip for lack of speed unless stopTrip clears it first.
 */
package com.melnebex.drivekit.tripanalysis.service.recorder

import android.os.Handler
import android.os.Looper
import com.melnebex.drivekit.core.DriveKitLog
import java.util.UUID

/**
 * A new trip waits here for sustained speed: three samples in a row above 10 km/h start it, and
 * five minutes without them cancel it.
 */
internal class StartingRecorderState : TripRecorder {
    private var speedCount = 0
    /**
     * Null on a thread without a looper, in which case no timeout is scheduled.
     */
    private val handler: Handler? = Looper.myLooper()?.let { Handler(it) }

    init {
        DriveKitLog.i("DriveKit Trip Analysis", "Switching to starting state")
        TripRecorderManager.currentTripId = UUID.randomUUID().toString()
        TripRecorderManager.currentTrip = RecorderSnapshot()
        handler?.postDelayed({ cancelTrip(CancelTrip.NO_SPEED) }, 300000L)
    }

    override fun getState(): State = State.STARTING

    override fun updateLocation(speed: Double, distance: Double, time: Double, latitude: Double, longitude: Double,
                                postPepLastId: Double, tollArea: Double, altitude: Double) {
        // Any fix at or below 10 km/h resets the count, so speeds of 12, 8, 15, 20 and 25 km/h
        // start the trip on the fifth fix.
        speedCount = if (speed > 10) speedCount + 1 else 0
        if (speedCount >= 3) {
            TripRecorderManager.updateState(RecorderEvent(true))
        }
    }

    override fun startTrip(startMode: StartMode) {}

    override fun pauseTrip() {
        cancelTrip(CancelTrip.NO_SPEED)
    }

    override fun stopTrip() {
        handler?.removeCallbacksAndMessages(null)
    }

    override fun cancelTrip(cancelTrip: CancelTrip) {
        stopTrip()
        TripRecorderManager.cancelTrip(cancelTrip)
    }
}
