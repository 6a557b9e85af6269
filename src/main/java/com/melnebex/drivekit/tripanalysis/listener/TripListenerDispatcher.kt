/*
 * Fans out each TripListener callback to every listener in the listeners list, so the rest of trip
 * analysis can notify a single TripListener. Six callbacks (beaconDetected, potentialTripStart,
 * sdkStateChanged, tripFinished, tripPoint, tripStarted) are forwarded only when
 * TripAnalysisConfig.checkListenerValidity() returns true. The other five (crash detection, crash
 * feedback, device config events, trip cancellation and save for repost) are always forwarded.
 * Nothing is buffered, so an event that fails the check is lost for every listener.
 */
package com.melnebex.drivekit.tripanalysis.listener

import com.melnebex.drivekit.core.utils.DKListenerList
import com.melnebex.drivekit.tripanalysis.DeviceConfigEvent
import com.melnebex.drivekit.tripanalysis.TripAnalysisConfig
import com.melnebex.drivekit.tripanalysis.TripListener
import com.melnebex.drivekit.tripanalysis.entity.PostGeneric
import com.melnebex.drivekit.tripanalysis.entity.PostGenericResponse
import com.melnebex.drivekit.tripanalysis.entity.TripPoint
import com.melnebex.drivekit.tripanalysis.model.crashdetection.DKCrashInfo
import com.melnebex.drivekit.tripanalysis.service.crashdetection.feedback.CrashFeedbackSeverity
import com.melnebex.drivekit.tripanalysis.service.crashdetection.feedback.CrashFeedbackType
import com.melnebex.drivekit.tripanalysis.service.recorder.CancelTrip
import com.melnebex.drivekit.tripanalysis.service.recorder.StartMode
import com.melnebex.drivekit.tripanalysis.service.recorder.State

class TripListenerDispatcher: TripListener {

    /**
     * Every forwarded event goes to all registered listeners, and with none registered each
     * callback does nothing. Being internal, it can only be registered on from code within the
     * module.
     */
    internal val listeners = DKListenerList<TripListener>()

    override fun beaconDetected() {
        // The check runs once per event, before the loop, so either all listeners get this event
        // or none do.
        if (TripAnalysisConfig.checkListenerValidity()) {
            listeners.forEach { listener -> listener.beaconDetected() }
        }
    }

    override fun crashDetected(crashInfo: DKCrashInfo) {
        // Crash events skip the validity check and reach listeners whatever
        // checkListenerValidity() would return.
        listeners.forEach { listener -> listener.crashDetected(crashInfo) }
    }

    override fun crashFeedbackSent(crashInfo: DKCrashInfo, feedbackType: CrashFeedbackType, severity: CrashFeedbackSeverity) {
        listeners.forEach { listener -> listener.crashFeedbackSent(crashInfo, feedbackType, severity) }
    }

    @Deprecated("Removed in a future versions")
    override fun onDeviceConfigEvent(deviceConfigEvent: DeviceConfigEvent) {
        listeners.forEach { listener -> listener.onDeviceConfigEvent(deviceConfigEvent) }
    }

    override fun potentialTripStart(startMode: StartMode) {
        if (TripAnalysisConfig.checkListenerValidity()) {
            listeners.forEach { listener -> listener.potentialTripStart(startMode) }
        }
    }

    override fun sdkStateChanged(state: State) {
        if (TripAnalysisConfig.checkListenerValidity()) {
            listeners.forEach { listener -> listener.sdkStateChanged(state) }
        }
    }

    override fun tripCancelled(cancelTrip: CancelTrip) {
        // Forwarded without the validity check, like tripSavedForRepost below.
        listeners.forEach { listener -> listener.tripCancelled(cancelTrip) }
    }

    override fun tripFinished(post: PostGeneric, response: PostGenericResponse) {
        if (TripAnalysisConfig.checkListenerValidity()) {
            listeners.forEach { listener -> listener.tripFinished(post, response) }
        }
    }

    override fun tripPoint(tripPoint: TripPoint) {
        if (TripAnalysisConfig.checkListenerValidity()) {
            listeners.forEach { listener -> listener.tripPoint(tripPoint) }
        }
    }

    override fun tripSavedForRepost() {
        listeners.forEach { listener -> listener.tripSavedForRepost() }
    }

    override fun tripStarted(startMode: StartMode) {
        if (TripAnalysisConfig.checkListenerValidity()) {
            listeners.forEach { listener -> listener.tripStarted(startMode) }
        }
    }
}
