/*
 * Decides whether a detected crash should start the user feedback flow, then starts
 * CrashFeedbackService for it. It also supplies what that flow uses: the alert notification and
 * its channel, a looping alert sound, the slice of trip sensor data sent with the feedback, and
 * the POST of that feedback. launchFeedbackIfAllowed is the entry point and checks crash status,
 * recorder state, velocity, age, permissions and GPS before the service starts. The singleton
 * holds shared mutable state in its fields. For example, collectSensorData reads currentCrashInfo
 * to cut the trip's recorded lists at the crash time, and playAlertSound sets mediaPlayer.
 */
package com.melnebex.drivekit.tripanalysis.service.crashdetection.feedback

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.location.Location
import android.media.AudioAttributes
import android.media.MediaPlayer
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.core.app.NotificationCompat
import com.melnebex.drivekit.core.DriveKit
import com.melnebex.drivekit.core.DriveKitLog
import com.melnebex.drivekit.core.networking.Method
import com.melnebex.drivekit.core.networking.NetworkingTaskManager
import com.melnebex.drivekit.core.utils.AppStateManager
import com.melnebex.drivekit.core.utils.ConnectivityType
import com.melnebex.drivekit.core.utils.DiagnosisHelper
import com.melnebex.drivekit.core.utils.PermissionStatus
import com.melnebex.drivekit.core.utils.PermissionType
import com.melnebex.drivekit.tripanalysis.DriveKitTripAnalysis
import com.melnebex.drivekit.tripanalysis.TripAnalysisConfig
import com.melnebex.drivekit.tripanalysis.model.crashdetection.CrashUserFeedbackListener
import com.melnebex.drivekit.tripanalysis.model.crashdetection.DKCrashAlert
import com.melnebex.drivekit.tripanalysis.model.crashdetection.DKCrashInfo
import com.melnebex.drivekit.tripanalysis.networking.SharePositionSender
import com.melnebex.drivekit.tripanalysis.networking.TripEndType
import com.melnebex.drivekit.tripanalysis.service.crashdetection.CrashStatus
import com.melnebex.drivekit.tripanalysis.service.fusedlocation.FusedLocationProvider
import com.melnebex.drivekit.tripanalysis.service.recorder.State
import com.melnebex.drivekit.tripanalysis.service.recorder.TripRecorderManager
import java.io.IOException
import java.util.Date
import java.util.Random
import java.util.Timer

internal object CrashFeedbackManager {

    @JvmField var feedbackCounter = 0
    var alertTimer: Timer? = null
    @JvmField var dismissTimer: Timer? = null
    /**
     * collectSensorData reads this to choose where the sent trip window starts. When it is null,
     * the offset becomes -1.
     */
    @JvmField var currentCrashInfo: DKCrashInfo? = null

    val lock = Any()
    val pendingListeners = arrayListOf<DKCrashInfo>()

    fun postCrashFeedback(info: DKCrashInfo,
                          feedbackData: CrashDetectionFeedbackData,
                          listener: CrashUserFeedbackListener) {
        // Wraps the crash info, the data sent and the caller's listener into the handler that the
        // networking layer calls through responseListener.
        val responseListener = FeedbackResponseListener(FeedbackResultHandler(info, feedbackData, listener))
        // The request ID contains the crash ID, which ties the listener registered below to this
        // crash's request. Two posts for the same crash share one ID.
        val requestId = "drivekit-post-crash-feedback-${feedbackData.crashId}"

        // The listener is registered before addRequest, so it is in place before the request is
        // queued.
        NetworkingTaskManager.registerRequestListener(requestId, responseListener)
        // In sandbox mode the request goes to a fixed development host; otherwise the configured
        // base URL is used. The API key is force-unwrapped, so a null key throws before addRequest
        // runs.
        NetworkingTaskManager.addRequest(
                Method.POST,
                (if (DriveKit.config.sandboxMode) "https://develop-crash.example" else DriveKit.config.baseUrl) + "/v1/crash/feedback",
                requestId,
                hashMapOf("MelneBex-API-Key" to DriveKit.config.apiKey!!),
                null,
                feedbackData, true)
    }

    val sensorLock = Object()
    @JvmField var sensorDataCount = 0

    var alertShowing = false

    @JvmField var soundPlaying = false
    @JvmField var alertTimeoutSeconds = 60
    /**
     * Only playAlertSound sets this, and only when a default notification sound exists; null
     * before.
     */
    var mediaPlayer: MediaPlayer? = null

    @JvmStatic
    fun collectSensorData(listener: SensorDataListener) {
            val currentTrip = TripRecorderManager.currentTrip

            if (currentTrip.times.isNotEmpty()) {

                val currentTripDate = Date()
                // Multiplying the trip start in seconds by 1000L turns it into epoch milliseconds
                // held in a Long.
                currentTripDate.time = currentTrip.startTimeSeconds * 1000L

                // Despite its name, this value is in milliseconds, and the loop below divides it
                // by 1000. Example: a crash 120 s after trip start gives 120000, so the search
                // looks for the first time of 120 or later. With no current crash the value is -1,
                // and integer division turns -1 / 1000 into 0.
                val offsetSeconds = currentCrashInfo?.let { (it.date.time - currentTripDate.time).toInt() }
                    ?: -1

                var startIndex = 0
                var found = false
                // A linear scan for the first sample whose time value is at or after the crash
                // offset in seconds.
                for (time in currentTrip.times) {
                    if (time >= offsetSeconds / 1000) {
                        found = true
                        break
                    }
                    startIndex++
                }
                // If every sample is earlier than the crash, -1 means no cut is made and the whole
                // trip lists are sent.
                if (!found) { startIndex = -1 }

                // All seven lists are cut at the same index, which keeps them aligned sample by
                // sample. Each list must have at least startIndex entries, or subList throws.
                val latitudes = if (startIndex == -1) currentTrip.latitudes else currentTrip.latitudes.subList(startIndex,currentTrip.latitudes.size)
                val longitudes = if (startIndex == -1) currentTrip.longitudes else currentTrip.longitudes.subList(startIndex,currentTrip.longitudes.size)
                val speeds = if (startIndex == -1) currentTrip.speeds else currentTrip.speeds.subList(startIndex,currentTrip.speeds.size)
                val times = if (startIndex == -1) currentTrip.times else currentTrip.times.subList(startIndex,currentTrip.times.size)
                val screenLocked = if (startIndex == -1) currentTrip.screenLocked else currentTrip.screenLocked.subList(startIndex,currentTrip.screenLocked.size)
                val activities = if (startIndex == -1) currentTrip.activities else currentTrip.activities.subList(startIndex,currentTrip.activities.size)
                val gyroscopeNorms = if (startIndex == -1) currentTrip.gyroscopeNorms else currentTrip.gyroscopeNorms.subList(startIndex,currentTrip.gyroscopeNorms.size)

                // Screen lock, activity and gyroscope values are narrowed to Short.
                listener.onSensorDataBuilt(FeedbackSensorData(latitudes,longitudes,
                    speeds,times,screenLocked.map { it.toShort() },activities.map { it.toShort() },gyroscopeNorms.map { it.toShort() }))
            } else {
                // no trip data, a last known location will be retrieved
                val fusedLocationProvider = FusedLocationProvider()
                // requestLastLocation answers through a callback, so in this branch the listener
                // may be called after collectSensorData has returned.
                fusedLocationProvider.requestLastLocation(object : FusedLocationProvider.LastKnownLocationListener{
                    override fun onLastKnownLocationRetrieved(location: Location?) {
                        if (location == null) {
                            // When no location is available, the listener gets an empty
                            // FeedbackSensorData.
                            listener.onSensorDataBuilt(FeedbackSensorData())
                        } else {
                            // Builds a one-sample series from the fix. Android's Location.speed is
                            // in metres per second, and Location.time is in epoch milliseconds.
                            listener.onSensorDataBuilt(FeedbackSensorData(listOf(location.latitude),listOf(location.longitude),listOf(location.speed.toDouble()),listOf(location.time.toDouble())))
                        }
                    }
                })
            }
    }

    /**
     * A confirmed crash during a running trip always switches position sharing to crash mode,
     * whether or not the alert is shown afterwards. The alert itself needs every check below to
     * pass, and it ends by starting CrashFeedbackService with the crash info.
     */
    fun launchFeedbackIfAllowed(info: DKCrashInfo) {
        if (info.status == CrashStatus.CONFIRMED && DriveKitTripAnalysis.isTripRunning()) {
            // The sender is created on demand from the recorder's start mode, so one exists to be
            // retagged.
            if (TripRecorderManager.sharePosition == null) {
                TripRecorderManager.sharePosition = SharePositionSender(TripRecorderManager.startMode)
            }
            TripRecorderManager.sharePosition?.let {
                it.tripTrigger = TripEndType.CRASH_DETECTED
                DriveKitLog.i("DriveKit Trip Analysis", "SharePosition running in ${TripEndType.CRASH_DETECTED} mode")
            }
        }

        // If alert can be displayed launch alert
        val canDisplay = TripAnalysisConfig.crashFeedbackConfig?.run {
            // Check if alert can be triggered, otherwise don't display alert
            if (info.status == CrashStatus.UNCONFIRMED) {
                DriveKitLog.i("DriveKit Trip Analysis", "Crash Feedback: canDisplayAlert returns false. Reason: crash not confirmed")
                false
            } else if (TripRecorderManager.stateManager.state == State.RUNNING) {
                DriveKitLog.i("DriveKit Trip Analysis", "Crash Feedback: canDisplayAlert returns false. Reason: current recorder state is running")
                false
            } else if (info.velocity < crashVelocityThreshold) {
                DriveKitLog.i("DriveKit Trip Analysis", "Crash Feedback: canDisplayAlert returns false. Reason: velocity ${info.velocity} is less than $crashVelocityThreshold")
                false
            } else if (Date().time - info.date.time > 600_000) {
                DriveKitLog.i("DriveKit Trip Analysis", "Crash Feedback: canDisplayAlert returns false. Reason: crash too old")
                //more than 10 minutes ago
                false
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE && DiagnosisHelper.getPermissionStatus(DriveKit.applicationContext, PermissionType.LOCATION) != PermissionStatus.VALID) {
                DriveKitLog.i("DriveKit Trip Analysis", "Crash Feedback: canDisplayAlert returns false. Reason: The location permission is not granted")
                false
            } else {
                true
            }
        } ?: run {
            // A null crashFeedbackConfig disables the alert entirely.
            DriveKitLog.i("DriveKit Trip Analysis", "Crash Feedback: canDisplayAlert returns false. Reason: config disabled")
            false
        }

        // This extra gate applies on Android 10 and later. Because && binds tighter than ||, it
        // returns when GPS is off on Android 14 or later, or when background location is not
        // approved and the app is not in the foreground. Below Android 10, only canDisplay
        // decides.
        if (!canDisplay ||
                (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE && !DiagnosisHelper.isActivated(DriveKit.applicationContext, ConnectivityType.GPS)) ||
                        !DiagnosisHelper.hasBackgroundLocationApproved(DriveKit.applicationContext) && !AppStateManager.isAppInForeground))
        ) {
            return
        }

        DriveKitLog.i("DriveKit Trip Analysis", "Launch Crash Feedback: ${info.crashId}")
        val crashFeedbackIntent = Intent(DriveKit.applicationContext, CrashFeedbackService::class.java)
        // The crash info travels in the Intent under the crashDetectionResponseExtra key.
        crashFeedbackIntent.putExtra("crashDetectionResponseExtra", info)
        // From Android 8, a background start has to use startForegroundService, which requires the
        // service to call startForeground soon afterwards.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            DriveKit.applicationContext.startForegroundService(crashFeedbackIntent)
        } else {
            DriveKit.applicationContext.startService(crashFeedbackIntent)
        }
    }

    /**
     * Returns null when crashFeedbackConfig or its notification is null. With SOUND_AND_VIBRATION,
     * building the notification also calls playAlertSound, so every call creates a new
     * MediaPlayer.
     */
    fun buildCrashNotification(context: Context): Notification? {
        // Create notification channel
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Notification channels exist only from Android 8. For a channel ID that already exists,
        // Android keeps the earlier vibration settings.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            TripAnalysisConfig.crashFeedbackConfig?.run {
                notification?.let {
                    val channel = NotificationChannel(
                        notification.channelId,
                        notification.channelName,
                        NotificationManager.IMPORTANCE_HIGH
                    )
                    channel.description = notification.message
                    // Bypassing Do Not Disturb and using public lock-screen visibility are
                    // requested so that the alert can reach a silenced or locked phone.
                    channel.setBypassDnd(true)
                    channel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
                    when(notification.crashAlert){
                        DKCrashAlert.VIBRATION,
                        DKCrashAlert.SOUND_AND_VIBRATION -> {
                            channel.enableVibration(true)
                            // The pattern waits 0 ms, vibrates 1000 ms, pauses 500 ms, then
                            // vibrates 1000 ms.
                            channel.vibrationPattern = longArrayOf(0, 1000, 500, 1000)
                        }
                        else -> {

                        }
                    }
                    notificationManager.createNotificationChannel(channel)
                }
            }
        }
        TripAnalysisConfig.crashFeedbackConfig?.run {
            notification?.let {
                val alertBuilder = NotificationCompat.Builder(context, notification.channelId)
                    .setSmallIcon(notification.icon)
                    .setContentTitle(notification.title)
                    .setContentText(notification.message)
                    .setPriority(NotificationCompat.PRIORITY_MAX)
                    .setCategory(NotificationCompat.CATEGORY_ALARM)
                    .setAutoCancel(false)

                // Create unique intent filter
                var pendingIntent: PendingIntent
                val intent = Intent(context, notification.activity)
                intent.putExtra("fullScreenIntentExtra", false)
                // From Android 12 a PendingIntent must declare its mutability, so FLAG_MUTABLE is
                // used there. Earlier versions use FLAG_UPDATE_CURRENT, which updates the extras
                // of a matching PendingIntent.
                val flags = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_MUTABLE else PendingIntent.FLAG_UPDATE_CURRENT
                // A random action makes each Intent distinct under Intent.filterEquals. As a
                // result, getActivity with the shared request code 0 does not match an earlier
                // PendingIntent.
                intent.action = Random().nextInt().toString()
                pendingIntent = PendingIntent.getActivity(context,0,intent,flags)

                alertBuilder.setContentIntent(pendingIntent)

                // Create full screen intent filter
                val fullScreenIntent = Intent(context, notification.activity)
                // The activity can tell the two launches apart by fullScreenIntentExtra: false for
                // a tap on the notification, true for the full-screen launch.
                fullScreenIntent.putExtra("fullScreenIntentExtra", true)
                val fullScreenFlags = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) PendingIntent.FLAG_UPDATE_CURRENT else PendingIntent.FLAG_MUTABLE
                fullScreenIntent.action = Random().nextInt().toString()
                pendingIntent = PendingIntent.getActivity(context,0,fullScreenIntent,fullScreenFlags)

                // Passing true marks the full-screen intent as high priority.
                alertBuilder.setFullScreenIntent(pendingIntent,true)

                // Add sound / vibration
                when(notification.crashAlert){
                    DKCrashAlert.VIBRATION,
                    DKCrashAlert.SOUND_AND_VIBRATION -> {
                        // The same pattern is set on the builder for Android versions before 8,
                        // where channel settings do not exist.
                        alertBuilder.setVibrate(longArrayOf(0, 1000, 500, 1000))
                    }
                    else -> {

                    }
                }

                when(notification.crashAlert){
                    DKCrashAlert.SOUND_AND_VIBRATION -> {
                        // Besides setting the notification's own sound, this starts the separate
                        // looping MediaPlayer.
                        alertBuilder.setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
                        playAlertSound(context)
                    }
                    else -> {}
                }

                return alertBuilder.build()
            }
        }
        // Reached when crashFeedbackConfig or its notification is null.
        return null
    }

    /**
     * Any Exception is caught and printed, so a sound failure never stops notification building.
     * If there is no default notification sound, mediaPlayer keeps its previous value.
     */
    fun playAlertSound(context: Context){
        try {
            val alert: Uri? = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
            if (alert != null) {
                val mediaPlayer = MediaPlayer().also { this.mediaPlayer = it }
                mediaPlayer.setDataSource(context,alert)
                val audioAttributes = AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .build()

                mediaPlayer.setAudioAttributes(audioAttributes)
                try {
                    // prepare() runs synchronously. If it throws an IOException, the error is
                    // printed and the setup continues.
                    mediaPlayer.prepare()
                } catch (e: IOException) {
                    e.printStackTrace()
                }

                // Looping makes the sound repeat until the player is stopped.
                mediaPlayer.isLooping = true
                // playFromStart is attached as the prepared callback; it rewinds to position 0 and
                // then starts playback.
                mediaPlayer.setOnPreparedListener { playFromStart(it) }
                mediaPlayer.setOnCompletionListener(MediaPlayer.OnCompletionListener { onPlaybackCompleted(it) })
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * collectSensorData delivers its result through this interface. The call is synchronous when
     * trip data exists, and comes from the last-location callback otherwise.
     */
    interface SensorDataListener {
        fun onSensorDataBuilt(sensorData: FeedbackSensorData)
    }

    private fun playFromStart(mediaPlayer: MediaPlayer) {
        // Seeking to 0 first makes playback begin at the start of the sound.
        mediaPlayer.seekTo(0);
        mediaPlayer.start();
    }

    private fun onPlaybackCompleted(mediaPlayer: MediaPlayer) {

    }
}
