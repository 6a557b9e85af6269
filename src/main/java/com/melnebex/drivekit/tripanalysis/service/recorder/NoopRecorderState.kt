/*
 * Reports INACTIVE like InactiveRecorderState, but skips that class's teardown on creation. Only
 * startTrip acts, forwarding to TripRecorderManager.startTrip; every other event is ignored.
 */
package com.melnebex.drivekit.tripanalysis.service.recorder

/**
 * Inactive recorder state without side effects on creation.
 */
internal class NoopRecorderState : TripRecorder {
    override fun getState() = State.INACTIVE
    override fun startTrip(startMode: StartMode) { TripRecorderManager.startTrip(startMode) }
    override fun pauseTrip() {}
    override fun updateLocation(latitude: Double, longitude: Double, speed: Double, altitude: Double, accuracy: Double, bearing: Double, accuracySpeed: Double, accuracyAltitude: Double) {}
    override fun stopTrip() {}
    override fun cancelTrip(reason: CancelTrip) { }

}
