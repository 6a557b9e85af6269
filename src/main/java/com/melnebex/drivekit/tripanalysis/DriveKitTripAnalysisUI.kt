/*
 * Keeps the trip recording buttons in step with the recorder. initialize registers one
 * TripListener whose only non-empty callback, sdkStateChanged, calls update on every button in
 * recordingButtons. recordingButtons is internal, so only module code fills it. The object also
 * holds the user mode that decides whether cancelling is offered, and opens the working hours
 * screen.
 */
package com.melnebex.drivekit.tripanalysis

import android.content.Context
import android.content.Intent
import com.melnebex.drivekit.tripanalysis.entity.PostGeneric
import com.melnebex.drivekit.tripanalysis.entity.PostGenericResponse
import com.melnebex.drivekit.tripanalysis.entity.TripPoint
import com.melnebex.drivekit.tripanalysis.model.crashdetection.DKCrashInfo
import com.melnebex.drivekit.tripanalysis.service.crashdetection.feedback.CrashFeedbackSeverity
import com.melnebex.drivekit.tripanalysis.service.crashdetection.feedback.CrashFeedbackType
import com.melnebex.drivekit.tripanalysis.service.recorder.CancelTrip
import com.melnebex.drivekit.tripanalysis.service.recorder.StartMode
import com.melnebex.drivekit.tripanalysis.service.recorder.State
import com.melnebex.drivekit.tripanalysis.triprecordingwidget.recordingbutton.DKTripRecordingButton
import com.melnebex.drivekit.tripanalysis.triprecordingwidget.recordingbutton.DKTripRecordingUserMode
import com.melnebex.drivekit.tripanalysis.workinghours.activity.WorkingHoursActivity

object DriveKitTripAnalysisUI {
    /**
     * START_STOP is the default and, per isUserAllowedToCancelTrip, the only mode that allows
     * cancelling.
     */
    var tripRecordingUserMode = DKTripRecordingUserMode.START_STOP
    internal val recordingButtons = mutableSetOf<DKTripRecordingButton>()

    private val recorderStateListener = object : TripListener {
        override fun tripStarted(startMode: StartMode) {}
        override fun potentialTripStart(startMode: StartMode) {}
        override fun tripPoint(tripPoint: TripPoint) {}
        override fun tripFinished(post: PostGeneric, response: PostGenericResponse) {}
        override fun tripCancelled(cancelTrip: CancelTrip) {}
        override fun tripSavedForRepost() {}
        override fun beaconDetected() {}
        override fun crashDetected(crashInfo: DKCrashInfo) {}
        override fun crashFeedbackSent(crashInfo: DKCrashInfo, feedbackType: CrashFeedbackType, severity: CrashFeedbackSeverity) {}
        // Iterates over a copy, so a button may join or leave the set during update without
        // disturbing the loop.
        override fun sdkStateChanged(state: State) = recordingButtons.toList().forEach { it.update() }
    }

    /**
     * Call after DriveKitTripAnalysis.initialize: the recording buttons then follow the recorder's state.
     */
    fun initialize() {
        // Removing first keeps repeated initialize calls from adding the same listener twice.
        DriveKitTripAnalysis.removeTripListener(recorderStateListener)
        DriveKitTripAnalysis.addTripListener(recorderStateListener)
    }

    fun isUserAllowedToCancelTrip(userMode: DKTripRecordingUserMode) = userMode == DKTripRecordingUserMode.START_STOP

    fun startWorkingHoursActivity(context: Context) {
        // No FLAG_ACTIVITY_NEW_TASK is added, unlike the timeline entry, so the context should be
        // an Activity.
        context.startActivity(Intent(context, WorkingHoursActivity::class.java))
    }
}
