/*
 * Callback contract for trip-recording events: trip start, potential start, each recorded point,
 * finish, cancel, save for repost, beacon detection, crash and crash feedback. Nine methods have
 * no body and must be implemented. sdkStateChanged and onDeviceConfigEvent default to no-ops, so
 * overriding them is optional.
 */
package com.melnebex.drivekit.tripanalysis

import com.melnebex.drivekit.tripanalysis.entity.PostGeneric
import com.melnebex.drivekit.tripanalysis.entity.PostGenericResponse
import com.melnebex.drivekit.tripanalysis.entity.TripPoint
import com.melnebex.drivekit.tripanalysis.model.crashdetection.DKCrashInfo
import com.melnebex.drivekit.tripanalysis.service.crashdetection.feedback.CrashFeedbackSeverity
import com.melnebex.drivekit.tripanalysis.service.crashdetection.feedback.CrashFeedbackType
import com.melnebex.drivekit.tripanalysis.service.recorder.CancelTrip
import com.melnebex.drivekit.tripanalysis.service.recorder.StartMode
import com.melnebex.drivekit.tripanalysis.service.recorder.State

interface TripListener {
    fun tripStarted(startMode: StartMode)
    fun potentialTripStart(startMode: StartMode)
    fun tripPoint(tripPoint: TripPoint)
    /**
     * Receives both the posted trip payload and the response to it.
     */
    fun tripFinished(post: PostGeneric, response: PostGenericResponse)
    fun tripCancelled(cancelTrip: CancelTrip)
    fun tripSavedForRepost()
    fun beaconDetected()
    fun crashDetected(crashInfo: DKCrashInfo)
    fun crashFeedbackSent(crashInfo: DKCrashInfo, feedbackType: CrashFeedbackType, severity: CrashFeedbackSeverity)
    fun sdkStateChanged(state: State) {}
    @Deprecated(
        "This listener is deprecated and will be removed in a future version. Please use DKDeviceConfigurationListener in DriveKit instead.",
        ReplaceWith("DriveKit.addDeviceConfigurationEventListener(this"),
        DeprecationLevel.WARNING
    )
    /**
     * Deprecated no-op default, and implementers that override it receive DeviceConfigEvent values
     * of either the Bluetooth or the GPS kind.
     */
    fun onDeviceConfigEvent(deviceConfigEvent: DeviceConfigEvent) {}
}
