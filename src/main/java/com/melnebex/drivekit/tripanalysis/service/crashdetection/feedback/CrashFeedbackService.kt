/*
 * Runs the crash alert as a foreground service. Each start command stores the intent's crash info
 * in CrashFeedbackManager, goes foreground with the configured notification when allowed, and
 * starts a one-second alert timer. A worker thread waits on CrashFeedbackManager.sensorLock until
 * a feedback callback (FeedbackResultHandler or TimeoutFeedbackListener) calls notify. It then
 * stops the service, resets the manager's shared alert state and launches the oldest pending
 * listener. If the service cannot go foreground, or there is no crash info, it is torn down at
 * once.
 */
package com.melnebex.drivekit.tripanalysis.service.crashdetection.feedback

import android.app.Service
import android.content.Intent
import android.content.pm.ServiceInfo
import android.os.Build
import android.os.IBinder
import com.melnebex.drivekit.core.DriveKit
import com.melnebex.drivekit.core.DriveKitLog
import com.melnebex.drivekit.core.extension.getSerializableExtraCompat
import com.melnebex.drivekit.core.utils.AppStateManager
import com.melnebex.drivekit.core.utils.ConnectivityType
import com.melnebex.drivekit.core.utils.DiagnosisHelper
import com.melnebex.drivekit.tripanalysis.TripAnalysisConfig
import com.melnebex.drivekit.tripanalysis.model.crashdetection.DKCrashInfo
import com.melnebex.drivekit.tripanalysis.utils.stopForegroundCompat
import java.util.Timer
import kotlin.concurrent.thread

internal class CrashFeedbackService : Service() {

    override fun onBind(intent: Intent?): IBinder? = null

    private var feedbackThread: Thread? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {

        // Replaces any earlier crash info. It becomes null when the intent is null, as on a
        // START_STICKY restart, and that case ends in stopService below.
        CrashFeedbackManager.currentCrashInfo =
            intent?.getSerializableExtraCompat(
                "crashDetectionResponseExtra",
                DKCrashInfo::class.java
            )
        // Set to true only when the feedback config, its notification config, a built notification
        // and the foreground permission check all succeed. If any one is missing, the service is
        // stopped at the final else.
        var foregroundServiceCanStart = false

        TripAnalysisConfig.crashFeedbackConfig?.let { config ->
            config.notification?.let { notifConfig ->
                CrashFeedbackManager.buildCrashNotification(this)?.let {
                    if (isForegroundServiceAllowed()) {
                        // From Q on, startForeground is given the location foreground service
                        // type. Older versions use the two-argument form.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            startForeground(
                                notifConfig.notificationId,
                                it,
                                ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION
                            )
                        } else {
                            startForeground(notifConfig.notificationId, it)
                        }
                        foregroundServiceCanStart = true
                    } else {
                        DriveKitLog.e(
                            "DriveKit Trip Analysis",
                            "Cannot launch crash feedback: not allowed to run foreground service"
                        )
                    }
                }
            }
        }
        if (foregroundServiceCanStart) {
            if (CrashFeedbackManager.currentCrashInfo != null) {
                CrashFeedbackManager.alertShowing = true
                // Only one waiter thread exists per service instance, so a repeated start command
                // reuses it. stopService clears the field so a later alert creates a new one.
                if (feedbackThread == null) {
                    // synchronize service duration with sensorLock objet release
                    feedbackThread = thread {
                        synchronized(CrashFeedbackManager.sensorLock) {
                            // Blocks until a feedback callback calls notify on sensorLock.
                            // stopService then runs on this worker thread while it still holds the
                            // lock.
                            CrashFeedbackManager.sensorLock.wait()
                            stopService()
                        }
                    }
                }
                // With a delay of 0 and a period of 1000 ms, FeedbackTimeoutTask runs immediately
                // and then every second until stopService cancels the timer.
                CrashFeedbackManager.alertTimer = Timer()
                CrashFeedbackManager.alertTimer?.scheduleAtFixedRate(
                    FeedbackTimeoutTask(),
                    0,
                    1000
                )
            } else {
                stopService()
            }
        } else {
            stopService()
        }
        return START_STICKY
    }

    /**
     * Below Q this is always true. From UPSIDE_DOWN_CAKE on, it is false when GPS is not
     * activated. Otherwise either background location approval or a foreground app is enough. For
     * example, on Android 13 a backgrounded app without background location returns false.
     */
    private fun isForegroundServiceAllowed(): Boolean {
        return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            true
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE &&
            !DiagnosisHelper.isActivated(DriveKit.applicationContext, ConnectivityType.GPS)) {
            false
        } else {
            DiagnosisHelper.hasBackgroundLocationApproved(DriveKit.applicationContext) || AppStateManager.isAppInForeground
        }
    }

    /**
     * Restores the defaults the next alert expects: a 60-second timeout, zeroed counters, no sound
     * and no crash info.
     */
    private fun stopService() {
        feedbackThread = null
        stopForegroundCompat()
        stopSelf()
        CrashFeedbackManager.dismissTimer?.cancel()
        CrashFeedbackManager.soundPlaying = false
        CrashFeedbackManager.feedbackCounter = 0
        CrashFeedbackManager.alertTimer?.cancel()
        CrashFeedbackManager.alertTimeoutSeconds = 60
        CrashFeedbackManager.sensorDataCount = 0
        CrashFeedbackManager.feedbackCounter = 0
        CrashFeedbackManager.mediaPlayer?.stop()
        CrashFeedbackManager.alertShowing = false
        CrashFeedbackManager.currentCrashInfo = null

        // Pending listeners are handled first in, first out. Each stop launches only the oldest
        // one, under CrashFeedbackManager.lock.
        if (CrashFeedbackManager.pendingListeners.isNotEmpty()) {
                synchronized(CrashFeedbackManager.lock) {
                CrashFeedbackManager.launchFeedbackIfAllowed(CrashFeedbackManager.pendingListeners.removeAt(0))
            }
        } else {
            DriveKitLog.i("DriveKit Trip Analysis", "Pending Crash Feedback list is empty")
        }
    }
}
