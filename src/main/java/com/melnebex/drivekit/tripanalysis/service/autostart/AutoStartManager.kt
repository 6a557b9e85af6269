/*
 * Registers or removes the Play services activity recognition subscriptions that feed the two
 * receivers in this package. With both enabled flags false, updateAutoStart removes both
 * subscriptions. Otherwise it checks the activity recognition permission and, if valid, requests
 * 10-second sampling plus enter transitions for walking, running, bicycle and vehicle. A missing
 * permission sets isPermissionPending, and the device configuration listener registered in init
 * calls updateAutoStart again once that permission becomes valid. Callers set the enabled flags
 * before calling updateAutoStart.
 */
package com.melnebex.drivekit.tripanalysis.service.autostart

import android.app.PendingIntent
import android.content.Intent
import android.os.Build
import com.melnebex.drivekit.core.DriveKit
import com.melnebex.drivekit.core.DriveKitLog
import com.melnebex.drivekit.core.deviceconfiguration.DKDeviceConfigurationEvent
import com.melnebex.drivekit.core.deviceconfiguration.DKDeviceConfigurationListener
import com.melnebex.drivekit.core.utils.DiagnosisHelper
import com.melnebex.drivekit.core.utils.PermissionStatus
import com.google.android.gms.location.ActivityRecognition
import com.google.android.gms.location.ActivityTransition
import com.google.android.gms.location.ActivityTransitionRequest
import com.google.android.gms.location.DetectedActivity

internal object AutoStartManager: DKDeviceConfigurationListener {
    /**
     * If either flag is true, both subscriptions are requested. The flags only choose between
     * registering everything and removing everything.
     */
    var isSamplingEnabled = false
    var isTransitionEnabled = false

    // Set when auto start could not be requested because the permission was missing
    var isPermissionPending = false

    /**
     * Runs on first access of the object, so the permission listener exists only once something
     * touches AutoStartManager.
     */
    init {
        DriveKit.addDeviceConfigurationListener(this)
    }

    private fun logSamplingFailure(it: java.lang.Exception) {
        DriveKitLog.e("DriveKit Trip Analysis", "Auto start mode sampling FAILURE: $it")
    }

    private fun logTransitionFailure(it: java.lang.Exception) {
        DriveKitLog.e("DriveKit Trip Analysis", "Auto start mode transition FAILURE: $it")
    }

    fun updateAutoStart() {
        DriveKitLog.i("DriveKit Trip Analysis", "Auto start mode connected")

        val activityRecognitionClient = ActivityRecognition.getClient(DriveKit.applicationContext)
        if (!isSamplingEnabled && !isTransitionEnabled) {
            // Nothing is awaited once everything is removed, so a later permission grant does not
            // re-register.
            isPermissionPending = false
            DriveKitLog.i("DriveKit Trip Analysis", "Auto start mode deactivated")

            val samplingIntent = Intent(DriveKit.applicationContext, ActivityRecognitionSamplingReceiver::class.java)
            val samplingPendingIntent =
                if (Build.VERSION.SDK_INT >= 31) {
                    PendingIntent.getBroadcast(DriveKit.applicationContext, 0, samplingIntent, PendingIntent.FLAG_MUTABLE)
                } else {
                    PendingIntent.getBroadcast(DriveKit.applicationContext, 0, samplingIntent, PendingIntent.FLAG_UPDATE_CURRENT)
                }
            // Removal matches the registered subscription because the PendingIntent is rebuilt
            // with the same component and request code 0. The two receivers differ by component,
            // so sharing code 0 does not make them collide.
            activityRecognitionClient.removeActivityUpdates(samplingPendingIntent)

            val transitionIntent = Intent(DriveKit.applicationContext, ActivityRecognitionTransitionReceiver::class.java)
            val transitionPendingIntent =
                if (Build.VERSION.SDK_INT >= 31) {
                    PendingIntent.getBroadcast(DriveKit.applicationContext, 0, transitionIntent, PendingIntent.FLAG_MUTABLE)
                } else {
                    PendingIntent.getBroadcast(DriveKit.applicationContext, 0, transitionIntent, PendingIntent.FLAG_UPDATE_CURRENT)
                }
            activityRecognitionClient.removeActivityTransitionUpdates(transitionPendingIntent)
        } else {
            // Any status other than VALID defers registration instead of attempting it.
            if (DiagnosisHelper.getActivityStatus(DriveKit.applicationContext) != PermissionStatus.VALID) {
                isPermissionPending = true
                DriveKitLog.i("DriveKit Trip Analysis", "Auto start not requested: ACTIVITY_RECOGNITION permission not granted yet")
            } else {
                isPermissionPending = false
                val samplingIntent = Intent(DriveKit.applicationContext, ActivityRecognitionSamplingReceiver::class.java)
                val samplingPendingIntent =
                    if (Build.VERSION.SDK_INT >= 31) {
                        PendingIntent.getBroadcast(DriveKit.applicationContext, 0, samplingIntent, PendingIntent.FLAG_MUTABLE)
                    } else {
                        PendingIntent.getBroadcast(DriveKit.applicationContext, 0, samplingIntent, PendingIntent.FLAG_UPDATE_CURRENT)
                    }

                val samplingTask =
                    activityRecognitionClient
                        .requestActivityUpdates(10000L, samplingPendingIntent)
                // Success and failure only log, and the enabled flags are left unchanged on
                // failure.
                samplingTask
                    .addOnSuccessListener(SamplingActivatedCallback::invoke)
                    .addOnFailureListener(::logSamplingFailure)

                val activityTransitionList = mutableListOf<ActivityTransition>()

                // Walking and running entries drive cancel-flag reactivation in the transition
                // receiver, while bicycle and vehicle entries drive trip starts.
                val activityTransitionEnterWalking = ActivityTransition.Builder()
                    .setActivityType(DetectedActivity.WALKING)
                    .setActivityTransition(ActivityTransition.ACTIVITY_TRANSITION_ENTER)
                    .build()
                activityTransitionList.add(activityTransitionEnterWalking)

                val activityTransitionEnterRunning = ActivityTransition.Builder()
                    .setActivityType(DetectedActivity.RUNNING)
                    .setActivityTransition(ActivityTransition.ACTIVITY_TRANSITION_ENTER)
                    .build()
                activityTransitionList.add(activityTransitionEnterRunning)

                val activityTransitionEnterOnBicycle = ActivityTransition.Builder()
                    .setActivityType(DetectedActivity.ON_BICYCLE)
                    .setActivityTransition(ActivityTransition.ACTIVITY_TRANSITION_ENTER)
                    .build()
                activityTransitionList.add(activityTransitionEnterOnBicycle)

                val activityTransitionEnterInVehicle = ActivityTransition.Builder()
                    .setActivityType(DetectedActivity.IN_VEHICLE)
                    .setActivityTransition(ActivityTransition.ACTIVITY_TRANSITION_ENTER)
                    .build()
                activityTransitionList.add(activityTransitionEnterInVehicle)

                val transitionRequest = ActivityTransitionRequest(activityTransitionList)
                val transitionIntent = Intent(DriveKit.applicationContext, ActivityRecognitionTransitionReceiver::class.java)
                val transitionPendingIntent =
                    if (Build.VERSION.SDK_INT >= 31) {
                        PendingIntent.getBroadcast(DriveKit.applicationContext, 0, transitionIntent, PendingIntent.FLAG_MUTABLE)
                    } else {
                        PendingIntent.getBroadcast(DriveKit.applicationContext, 0, transitionIntent, PendingIntent.FLAG_UPDATE_CURRENT)
                    }

                val transitionTask = activityRecognitionClient
                    .requestActivityTransitionUpdates(transitionRequest, transitionPendingIntent)

                transitionTask
                    .addOnSuccessListener(TransitionActivatedCallback::invoke)
                    .addOnFailureListener(::logTransitionFailure)
            }
        }
    }

    override fun onDeviceConfigurationChanged(event: DKDeviceConfigurationEvent) {
        // Retries only for a valid activity permission event, and only if an earlier call was
        // deferred; other events are ignored.
        if (isPermissionPending && event is DKDeviceConfigurationEvent.ActivityPermission && event.isValid) {
            updateAutoStart()
        }
    }
}
