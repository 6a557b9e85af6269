/*
 * Starts trip recording when the service is started while the recorder is INACTIVE and trip
 * analysis is configured. onStartCommand moves the recorder to StartingRecorderState, checks the
 * Android version and location permissions, then builds the notification from
 * TripAnalysisConfig.tripNotification and calls startForeground. On success it starts a single
 * RecorderWorker thread, applies the manual-start steps and sends GPS updates to
 * TripRecorderManager. Otherwise it undoes the start and switches to InactiveRecorderState.
 */
package com.melnebex.drivekit.tripanalysis.service.recorder

import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.ServiceInfo
import android.location.LocationManager
import android.os.Build
import android.os.IBinder
import androidx.core.app.NotificationCompat
import com.melnebex.drivekit.core.DriveKit
import com.melnebex.drivekit.core.DriveKitLog
import com.melnebex.drivekit.core.access.DriveKitAccess
import com.melnebex.drivekit.core.utils.AppStateManager
import com.melnebex.drivekit.core.utils.ConnectivityType
import com.melnebex.drivekit.core.utils.DiagnosisHelper
import com.melnebex.drivekit.tripanalysis.DriveKitTripAnalysis
import com.melnebex.drivekit.tripanalysis.TripAnalysisConfig
import com.melnebex.drivekit.tripanalysis.receiver.CancelReceiver
import com.melnebex.drivekit.tripanalysis.service.crashdetection.CrashDetectionManager
import com.melnebex.drivekit.tripanalysis.utils.stopForegroundCompat
import kotlin.concurrent.thread
import kotlin.random.Random

/**
 * Foreground service that records trips.
 *
 * Shows the trip notification, starts the recorder worker thread
 * and requests GPS location updates.
 */
internal class RecorderService : Service() {
    private var workerThread: Thread? = null
    private var locationManager: LocationManager? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // In any other state the command only returns START_STICKY.
        if (TripRecorderManager.stateManager.state == State.INACTIVE) {
            if (DriveKitTripAnalysis.isConfigured) {
                TripRecorderManager.updateState(StartingRecorderState())
                var isServiceRunning = true
                // Below API 29 no check is made. From API 29, background location must be approved
                // or the app must be in the foreground; from API 34, GPS must also be activated.
                // Example: on API 34 with GPS off, the start fails and the service stops.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q
                    || ((Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE || DiagnosisHelper.isActivated(DriveKit.applicationContext, ConnectivityType.GPS))
                            && (DiagnosisHelper.hasBackgroundLocationApproved(DriveKit.applicationContext) || AppStateManager.isAppInForeground))
                ) {
                    TripAnalysisConfig.tripNotification?.let { tripNotification ->
                        val builder = NotificationCompat.Builder(this, tripNotification.channelId)
                            .setSmallIcon(tripNotification.iconId)
                            .setContentTitle(tripNotification.title)
                            .setContentText(tripNotification.content)
                            .setStyle(NotificationCompat.BigTextStyle().bigText(tripNotification.content))
                            .setPriority(NotificationCompat.PRIORITY_LOW)
                        if (tripNotification.enableCancel) {
                            // Request code DEFAULT_VALUE (0) with FLAG_IMMUTABLE, which
                            // PendingIntents require from API 31, broadcasts to CancelReceiver.
                            val pendingIntent = PendingIntent.getBroadcast(
                                this,
                                DEFAULT_VALUE,
                                Intent(this, CancelReceiver::class.java),
                                PendingIntent.FLAG_IMMUTABLE
                            )
                            tripNotification.cancelIconId?.also { cancelIconId ->
                                if (tripNotification.cancel.isNullOrBlank()) {
                                    isServiceRunning = false
                                }
                                if (isServiceRunning) {
                                    builder.addAction(cancelIconId, tripNotification.cancel, pendingIntent)
                                } else {
                                    DriveKitLog.e(
                                        "DriveKit Trip Analysis",
                                        "TripNotification : cancelIconId and cancel fields are required when enableCancel is true"
                                    )
                                }
                            } ?: run {
                                DriveKitLog.e(
                                    "DriveKit Trip Analysis",
                                    "TripNotification : cancelIconId and cancel fields are required when enableCancel is true"
                                )
                            }
                        }
                        tripNotification.contentIntent?.also {
                            builder.setContentIntent(it)
                        }
                        // A missing notificationId is replaced by a random id from 1 up to
                        // Int.MAX_VALUE. A configured id of 0 or below is logged and replaced the
                        // same way, so 0 becomes a random positive id.
                        val notificationId = tripNotification.notificationId ?: Random.nextInt(1, Int.MAX_VALUE)
                        if (notificationId <= 0) {
                            DriveKitLog.e(
                                "DriveKit Trip Analysis",
                                "TripNotification : notificationId must be a strictly positive integer"
                            )
                        }
                        val safeNotificationId = if (notificationId <= 0) Random.nextInt(1, Int.MAX_VALUE) else notificationId
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            startForeground(safeNotificationId, builder.build(), ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION)
                        } else {
                            startForeground(safeNotificationId, builder.build())
                        }
                        isServiceRunning = true
                    } ?: run {
                        isServiceRunning = false
                    }
                } else {
                    isServiceRunning = false
                }
                if (isServiceRunning) {
                    locationManager = getSystemService(Context.LOCATION_SERVICE) as LocationManager
                    // The null check under the lock keeps this service instance to one worker
                    // thread, even if onStartCommand runs again.
                    synchronized(this) {
                        workerThread ?: run {
                            workerThread = thread(start = true, block = RecorderWorker(this)::run)
                        }
                        // For a manual start, the recorder gets RecorderEvent(true) at once, a
                        // beacon scan is scheduled and beacon verification is marked done.
                        if (TripRecorderManager.startMode == StartMode.MANUAL) {
                            TripRecorderManager.updateState(RecorderEvent(true))
                            TripRecorderManager.scheduleBeaconScan()
                            TripRecorderManager.beaconState.verificationDone = true
                        }
                        // minTime DEFAULT_VALUE (0 ms) and minDistance 0 request every GPS fix.
                        // With no Looper argument, updates arrive on the calling thread's Looper,
                        // here the main thread that runs onStartCommand.
                        locationManager!!.requestLocationUpdates(
                            LocationManager.GPS_PROVIDER,
                            DEFAULT_VALUE.toLong(), 0f, TripRecorderManager
                        )
                    }
                } else {
                    // locationManager is set only on the success path, hence the safe call. The
                    // teardown ends by switching to InactiveRecorderState, whose creation resets
                    // the trip data.
                    locationManager?.removeUpdates(TripRecorderManager)
                    stopForegroundCompat()
                    stopSelf()
                    workerThread = null
                    DriveKitAccess.removeAccessRightListener(TripRecorderManager.accessRightListener)
                    TripRecorderManager.updateState(InactiveRecorderState())
                    CrashDetectionManager.stopCrashDetection()
                }
            }
        }
        // START_STICKY asks the system to recreate the service after it is killed and call this
        // method again with a null intent, which this method never reads.
        return START_STICKY
    }

    override fun onBind(intent: Intent?): IBinder? = null

    internal companion object {
        const val DEFAULT_VALUE = 0
    }
}
