/*
 * Handles activity transition broadcasts, acting only on ENTER events and ignoring exits. For each
 * ENTER event it may clear the cancel flags on walking or running. It then signals a potential
 * trip and, when auto start is on, starts a GPS trip on entering a vehicle or a bicycle trip on
 * entering a bicycle. Unlike the sampling receiver, startTrip here is called without an
 * AutoStartUtils.canStartTrip check.
 */
package com.melnebex.drivekit.tripanalysis.service.autostart

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.melnebex.drivekit.core.DriveKit
import com.melnebex.drivekit.core.DriveKitLog
import com.melnebex.drivekit.core.DriveKitSharedPreferencesUtils
import com.melnebex.drivekit.tripanalysis.TripAnalysisConfig
import com.melnebex.drivekit.tripanalysis.service.recorder.StartMode
import com.melnebex.drivekit.tripanalysis.service.recorder.TripRecorderManager
import com.google.android.gms.location.ActivityTransition
import com.google.android.gms.location.ActivityTransitionResult
import com.google.android.gms.location.DetectedActivity

internal class ActivityRecognitionTransitionReceiver: BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        // The timestamp is written only for intents that carry a transition result.
        if (ActivityTransitionResult.hasResult(intent)) {
            val now = System.currentTimeMillis()
            DriveKitSharedPreferencesUtils.setLong(
                "drivekit-activityrecognition-transition-last-update",
                now
            )

            val result = ActivityTransitionResult.extractResult(intent)
            // Events are handled in list order, and the cancel flags are reread for each event. A
            // walking event earlier in the batch therefore clears them for a later vehicle event.
            result?.let { activityTransitionResult ->
                activityTransitionResult.transitionEvents?.forEach { transitionEvent ->
                    if (transitionEvent.transitionType == ActivityTransition.ACTIVITY_TRANSITION_ENTER) {

                        val config = TripAnalysisConfig
                        var cancel = DriveKitSharedPreferencesUtils.getBoolean("drivekit-cancel", false)
                        val beaconCancel = DriveKitSharedPreferencesUtils.getBoolean("drivekit-beacon-cancel", false)

                        // Either flag being set allows reactivation, but only a walking or running
                        // entry actually clears them.
                        if (cancel || beaconCancel) {
                            if (transitionEvent.activityType == DetectedActivity.RUNNING || transitionEvent.activityType == DetectedActivity.WALKING) {
                                DriveKitLog.i("DriveKit Trip Analysis", "Auto start transition reactivated")
                                DriveKitSharedPreferencesUtils.setBoolean("drivekit-cancel", false)
                                DriveKitSharedPreferencesUtils.setBoolean("drivekit-beacon-cancel", false)
                                cancel = false
                            }
                        }

                        // A set beacon cancel flag alone does not stop the start below, since only
                        // cancel is checked.
                        if (!cancel && DriveKit.isConfigured()) {
                            val tripRecorderManager = TripRecorderManager

                            if (transitionEvent.activityType == DetectedActivity.IN_VEHICLE) {
                                // The second argument is false here, while the sampling receiver
                                // passes true for the same start modes.
                                tripRecorderManager.triggerPotentialTripStart(StartMode.GPS, false)

                                if (config.autoStartActivate) {
                                    tripRecorderManager.stateManager.startTrip(StartMode.GPS)
                                }
                            }
                            if (transitionEvent.activityType == DetectedActivity.ON_BICYCLE) {
                                tripRecorderManager.triggerPotentialTripStart(StartMode.BICYCLE_ACTIVITY, false)

                                if (config.autoStartActivate) {
                                    tripRecorderManager.stateManager.startTrip(StartMode.BICYCLE_ACTIVITY)
                                }
                            }
                        }
                    }
                }
            }
        }
    }

}
