/*
 * Public types for crash detection: the reported crash, the alert style, the settings of the
 * feedback notification, and the status and listener for a user's feedback on a crash.
 */
package com.melnebex.drivekit.tripanalysis.model.crashdetection

import android.app.Activity
import com.melnebex.drivekit.tripanalysis.service.crashdetection.CrashStatus
import java.io.Serializable
import java.util.Date

/**
 * A detected crash with its id, time, confirmation status, probability as a Short, position and
 * velocity.
 */
data class DKCrashInfo(
    val crashId: String,
    val date: Date,
    val status: CrashStatus,
    val probability: Short,
    val latitude: Double,
    val longitude: Double,
    val velocity: Double
) : Serializable

enum class DKCrashAlert {
    SILENCE, VIBRATION, SOUND_AND_VIBRATION
}

/**
 * Crash feedback is offered after a confirmed crash at or above crashVelocityThreshold (km/h),
 * through this notification.
 */
data class DKCrashFeedbackConfig(val notification: DKCrashFeedbackNotification?, val crashVelocityThreshold: Double = 20.0)

/**
 * When they are not given, crashAlert defaults to SILENCE and notificationId to 1.
 */
data class DKCrashFeedbackNotification(
    val icon: Int,
    val channelId: String,
    val channelName: String,
    val title: String,
    val message: String,
    val activity: Class<out Activity>,
    val crashAlert: DKCrashAlert = DKCrashAlert.SILENCE,
    val notificationId: Int = 1
)

enum class CrashFeedbackStatus {
    SUCCESS, CRASH_NOT_RELATED_TO_USER, CRASH_NOT_FOUND, FAILED
}

interface CrashUserFeedbackListener {
    fun onFeedbackSent(status: CrashFeedbackStatus)
}
