/*
 * Handles periodic activity recognition results. Each broadcast records a last-update time and
 * reduces the probable activities to one numeric code stored on TripRecorderManager. It may clear
 * the cancel flags when the user is on foot. It then asks TripRecorderManager to consider, and
 * possibly start, a GPS or bicycle trip when vehicle or bicycle confidence is high enough. The
 * cancel flags are read before the start checks, so a reactivation in the same broadcast lets a
 * start go through.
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
import com.melnebex.drivekit.tripanalysis.utils.AutoStartUtils
import com.google.android.gms.location.ActivityRecognitionResult
import com.google.android.gms.location.DetectedActivity

internal class ActivityRecognitionSamplingReceiver: BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        // extractResult yields null when the intent carries no recognition result; then nothing is
        // done, not even the timestamp.
        val result = ActivityRecognitionResult.extractResult(intent)
        result?.let { activityRecognitionResult ->
            val now = System.currentTimeMillis()
            // Stamped before any decision, so it records that a sample arrived even when no trip
            // is triggered.
            DriveKitSharedPreferencesUtils.setLong(
                "drivekit-activityrecognition-sampling-last-update",
                now
            )

            val tripRecorderManager = TripRecorderManager
            var mostProbableActivity = 0.0
            // Starts below any real confidence, so the first eligible activity always wins.
            // Because the comparison is strict, a tie keeps the earlier activity.
            var highestConfidence = -1

            // Example: IN_VEHICLE 70, ON_FOOT 80, STILL 20 gives 5.0, because ON_FOOT is skipped
            // and 70 beats 20. An empty list, or one holding only UNKNOWN or ON_FOOT, leaves 0.0.
            activityRecognitionResult.probableActivities.forEach { activity ->
                // Unknown and generic on-foot detections are ignored
                if (activity.type != DetectedActivity.UNKNOWN
                    && activity.type != DetectedActivity.ON_FOOT
                    && activity.confidence > highestConfidence
                ) {
                    highestConfidence = activity.confidence

                    when (activity.type) {
                        DetectedActivity.IN_VEHICLE ->
                            mostProbableActivity = 5.0
                        DetectedActivity.ON_BICYCLE ->
                            mostProbableActivity = 4.0
                        DetectedActivity.STILL ->
                            mostProbableActivity = 1.0
                        DetectedActivity.WALKING ->
                            mostProbableActivity = 2.0
                        DetectedActivity.RUNNING ->
                            mostProbableActivity = 3.0
                        else ->
                            mostProbableActivity = 0.0
                    }
                }
            }
            // The activity code (0 to 5) is written into lastGyroMagnitude as it stands.
            tripRecorderManager.lastGyroMagnitude = mostProbableActivity

            val autoStartUtils = AutoStartUtils
            val config = TripAnalysisConfig
            var cancel = DriveKitSharedPreferencesUtils.getBoolean("drivekit-cancel", false)
            val beaconCancel = DriveKitSharedPreferencesUtils.getBoolean("drivekit-beacon-cancel", false)

            // ON_FOOT confidence above 50 clears both cancel flags, even though ON_FOOT was
            // excluded when picking the code above.
            if ((cancel || beaconCancel)
                && activityRecognitionResult.getActivityConfidence(DetectedActivity.ON_FOOT) > 50) {
                DriveKitLog.i("DriveKit Trip Analysis", "Auto start reactivated")
                DriveKitSharedPreferencesUtils.setBoolean("drivekit-cancel", false)
                DriveKitSharedPreferencesUtils.setBoolean("drivekit-beacon-cancel", false)
                cancel = false
            }

            val isConfigured = DriveKit.isConfigured()
            // Only drivekit-cancel gates the start, so a set beacon cancel flag alone does not
            // block it.
            if (!cancel && isConfigured) {
                // The vehicle and bicycle checks are independent, and neither excludes the other.
                if (activityRecognitionResult.getActivityConfidence(DetectedActivity.IN_VEHICLE) >= 65) {
                    // The potential start is signalled even when auto start is off or canStartTrip
                    // refuses; only startTrip depends on those.
                    tripRecorderManager.triggerPotentialTripStart(StartMode.GPS, true)
                    if (config.autoStartActivate) {
                        if (autoStartUtils.canStartTrip()) {
                            tripRecorderManager.stateManager.startTrip(StartMode.GPS)
                        }
                    }
                }

                if (activityRecognitionResult.getActivityConfidence(DetectedActivity.ON_BICYCLE) >= 65) {
                    tripRecorderManager.triggerPotentialTripStart(StartMode.BICYCLE_ACTIVITY, true)
                    if (config.autoStartActivate) {
                        if (autoStartUtils.canStartTrip()) {
                            tripRecorderManager.stateManager.startTrip(StartMode.BICYCLE_ACTIVITY)
                        }
                    }
                }
            }
        }
    }
}
