/*
 * Collects device and app state diagnosis events, keeps them in encrypted preferences and posts
 * them to the diagnosis endpoint. SdkDiagnosis listens for connection, GPS, Bluetooth, boot and
 * shutdown callbacks and turns each one into an Event through postEvent. An event is stored in the
 * in-memory detectedEvents list and on disk only when it differs from the last event saved under
 * its key. Permission, battery optimisation and sensor states are sampled on connect and every 30
 * minutes by SdkDiagnosisWorker, and each sampling ends with a send. detectedEvents and isSending
 * are shared across threads and guarded by eventsLock. A send holds isSending until
 * SendEventsCallback releases it, and only the events that were sent are then dropped.
 */
package com.melnebex.drivekit.core.diagnosis

import android.content.Context
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.melnebex.drivekit.core.DriveKit
import com.melnebex.drivekit.core.DriveKitCoreConstants
import com.melnebex.drivekit.core.DriveKitLog
import com.melnebex.drivekit.core.DriveKitSharedPreferencesUtils
import com.melnebex.drivekit.core.backup.BackupHelper
import com.melnebex.drivekit.core.deviceconfiguration.DeviceConfigurationEventDispatcher
import com.melnebex.drivekit.core.driver.UpdateUserIdStatus
import com.melnebex.drivekit.core.driver.deletion.DeleteAccountStatus
import com.melnebex.drivekit.core.extension.toDriveKitBackendFormat
import com.melnebex.drivekit.core.networking.DriveKitListener
import com.melnebex.drivekit.core.networking.Method
import com.melnebex.drivekit.core.networking.NetworkingTaskManager
import com.melnebex.drivekit.core.networking.RequestError
import com.melnebex.drivekit.core.receiver.BluetoothStateChangeListener
import com.melnebex.drivekit.core.receiver.BootListener
import com.melnebex.drivekit.core.receiver.GpsStateChangeListener
import com.melnebex.drivekit.core.receiver.ShutdownListener
import com.melnebex.drivekit.core.utils.ConnectivityType
import com.melnebex.drivekit.core.utils.DiagnosisHelper
import com.melnebex.drivekit.core.utils.PermissionStatus
import com.melnebex.drivekit.core.utils.PermissionType
import java.util.Date
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

internal object SdkDiagnosis : DriveKitListener, GpsStateChangeListener, BluetoothStateChangeListener, BootListener, ShutdownListener {

    /**
     * Background job enqueued by schedulePeriodicWork; it re-samples permissions and returns
     * success whatever is recorded or sent.
     */
    internal class SdkDiagnosisWorker(context: Context, workerParameters: WorkerParameters): Worker(context, workerParameters) {
        override fun doWork(): Result {
            DriveKitLog.i(applicationName, "Running diagnosis…")
            recordPermissionEvents()
            return Result.success()
        }
    }

    private const val detectedEventsKey = "sdkDiagDetectedEvents"
    private const val lastInstallComputedKey = "sdkDiagLastInstallComputed"
    private const val applicationName = "DriveKit Core"
    private const val lastActiveTimeKey = "lastActiveTime"
    private const val diagnosisWorkLabel = "DKSdkDiagnosis"
    /**
     * Computed on first access by calling RandomDelaySupplier once, then cached, so every reader
     * sees the same value for the life of the process.
     */
    internal val randomDelay by lazy(RandomDelaySupplier)
    internal val sendLock = Object()
    internal val eventsLock = Object()

    /**
     * True from the moment sendEvents takes its snapshot until SendEventsCallback.releaseHold
     * runs; it is read and written only under eventsLock, so two sends never overlap.
     */
    private var isSending = false
    internal var isRunning = false
    /**
     * Pending events the backend has not yet acknowledged; every change is mirrored to encrypted
     * preferences under detectedEventsKey and made under eventsLock.
     */
    internal val detectedEvents = ArrayList<Event>()

    /**
     * Runs on disconnect: it sends a final logout event if the user is still connected, stops
     * periodic sampling, and removes stored events of types that canRemove while keeping the rest
     * on disk and in memory.
     */
    fun clearEvents() {
        if(DriveKit.isUserConnected()){
            // Stored synchronously (storeInBackground false) while the user is still connected, so
            // storeEvent accepts it and it is part of the snapshot taken just below.
            postEvent(Event.createLoginEvent(DiagnosisLoginState.LOGGED_OUT), false)
            val events = synchronized(eventsLock) {
                detectedEvents.toList()
            }
            DiagnosisEventsSender.sendEvents(events)
        }
        DriveKitSharedPreferencesUtils.remove(listOf("drivekit-is-install-date-computed", "drivekit-diagnosis-last-update"))
        DriveKit.applicationContext.let {
            WorkManager.getInstance(it).cancelUniqueWork(diagnosisWorkLabel)
        }
        // Saved per-key events are deleted for removable types, so after reconnecting, the next
        // event of such a type is treated as first-seen by storeEvent.
        synchronized(eventsLock) {
            EventType.values().forEach {
                if(it.canRemove()) {
                    DriveKitSharedPreferencesUtils.removeEncrypted(it.key)
                }
            }
            // The persisted list is rewritten with only the non-removable events and then reloaded
            // into memory, so both copies match afterwards.
            val storedEvents: List<Event> = DriveKitSharedPreferencesUtils.getEncryptedList(detectedEventsKey, EventListTypeToken().type)
            DriveKitSharedPreferencesUtils.encrypt(detectedEventsKey, storedEvents.filter { !it.type.canRemove() })
            detectedEvents.clear()
            detectedEvents.addAll(DriveKitSharedPreferencesUtils.getEncryptedList(detectedEventsKey, EventListTypeToken().type))
        }
    }

    /**
     * Snapshots detectedEvents and posts them in one request; SendEventsCallback removes exactly
     * this snapshot on success.
     */
    fun sendEvents(){
        if(DriveKit.isUserConnected()) {
            val events = synchronized(eventsLock) {
                // A return inside the inline synchronized block exits sendEvents itself, so this
                // call does nothing while a send is already in flight.
                if (isSending) return
                isSending = true
                detectedEvents.toList()
            }
            logInfo("Trying to send ${events.size} diagnosis events")
            val callback = SendEventsCallback(sentEvents = events, sdkDiagnosis = this)
            // Maps the request outcome onto the callback: SUCCESS clears the sent events, and any
            // other status only releases the hold.
            val listener = DiagnosisStatusCallback { if (it == DiagnosisEventStatus.SUCCESS) callback.success() else callback.error(null) }
            NetworkingTaskManager.registerRequestListener("drivekit-diagnosis", DiagnosisEventsRequestListener(listener))
            NetworkingTaskManager.addRequest(
                    Method.POST,
                    DriveKitCoreConstants.diagnosisUrl,
                    "drivekit-diagnosis",
                    null,
                    null,
                    events.map { EventData(it.date.toDriveKitBackendFormat(), it.name, it.value) }.let { DiagnosisData(events  = it) },
                    true
            )
        }
    }

    override fun onConnected() {
        // Logs the login, samples permissions (which also triggers a send) and makes sure periodic
        // sampling is scheduled.
        postEvent(Event.createLoginEvent(DiagnosisLoginState.LOGGED_IN))
        recordPermissionEvents()
        schedulePeriodicWork()
    }

    /**
     * KEEP leaves an existing unique work with this label untouched, so calling this on every
     * connect does not restart the 30-minute period.
     */
    internal fun schedulePeriodicWork(){
        val request = PeriodicWorkRequest.Builder(SdkDiagnosisWorker::class.java, 30, TimeUnit.MINUTES)
            .build()
            DriveKit.applicationContext.let {
                WorkManager.getInstance(it).enqueueUniquePeriodicWork(diagnosisWorkLabel, ExistingPeriodicWorkPolicy.KEEP, request)
            }
    }

    internal fun onLogFileRequested() = sendEvents()

    override fun onDisconnected() {
        clearEvents()
    }

    /**
     * These DriveKitListener callbacks produce no diagnosis event.
     */
    override fun onAuthenticationError(errorType: RequestError) {}
    override fun userIdUpdateStatus(status: UpdateUserIdStatus, userId: String?) {}
    override fun onAccountDeleted(status: DeleteAccountStatus) {}
    override fun onGpsStateChange(activated: Boolean) {
        postEvent(Event.createSensorEvent(ConnectivityType.GPS, activated))
    }
    override fun onBluetoothStateChange(activated: Boolean) {
        postEvent(Event.createSensorEvent(ConnectivityType.BLUETOOTH, activated))
    }

    override fun onBoot() {
        postEvent(Event(type = EventType.PHONE_STATE_TURNED_ON, date = Date(), name = "PHONE_STATE", value = "TURNED_ON", key = EventType.PHONE_STATE_TURNED_ON.key))
    }

    override fun onShutdown() {
        postEvent(Event(type = EventType.PHONE_STATE_TURNED_OFF, date = Date(), name = "PHONE_STATE", value = "TURNED_OFF", key = EventType.PHONE_STATE_TURNED_OFF.key))
    }

    /**
     * With storeInBackground false the event is stored on the caller's thread before this returns;
     * otherwise storage waits for the coroutine. In both cases the last active time is written
     * inside the coroutine.
     */
    internal fun postEvent(event: Event, storeInBackground: Boolean = true) {
        if(!storeInBackground) storeEvent(event)
        DriveKit.coroutineScope.launch {
            BackupHelper.putLong(lastActiveTimeKey, System.currentTimeMillis())
            if(storeInBackground) storeEvent(event)
        }
    }

    /**
     * Events are kept only while a user is connected, except those for which isAppStateEvent is
     * true, which are kept regardless.
     */
    private fun storeEvent(event: Event) {
        if(DriveKit.isUserConnected() || event.isAppStateEvent()) {
            val savedEvent = event.getSavedEvent()
            // An event is dropped when the event saved under its key isSameAs it, so re-sampling
            // an unchanged state adds nothing.
            if(savedEvent == null || !savedEvent.isSameAs(event)) {
                logInfo(event.getDescription())
                synchronized(eventsLock) {
                    detectedEvents.add(event)
                    DriveKitSharedPreferencesUtils.encrypt(detectedEventsKey, detectedEvents)
                }
                DriveKitSharedPreferencesUtils.encrypt(event.key, event)
                // A change is dispatched only when an earlier event existed for the key; the first
                // event of a key is stored without notifying DeviceConfigurationEventDispatcher.
                if(savedEvent != null){
                    event.toDeviceConfigurationEvent()?.let {
                        DeviceConfigurationEventDispatcher.onDeviceConfigurationChanged(it)
                    }
                }
            }
        }
    }

    internal fun recordInstallEvent() {
        // Dated at the package's first install time, not at the time of the call.
        postEvent(Event(type = EventType.APP_STATE_INSTALLED, date = Date(DriveKit.applicationContext.packageManager.getPackageInfo(DriveKit.applicationContext.packageName, 0).firstInstallTime), name = "APP_STATE", value = "INSTALLED", key = EventType.APP_STATE_INSTALLED.key))
    }

    /**
     * Posts one GRANTED/DENIED event per PermissionType (ENABLED/DISABLED for AUTO_RESET), then a
     * battery optimisation event, then the GPS and Bluetooth states, and finally starts a send.
     */
    internal fun recordPermissionEvents() {
        PermissionType.values().forEach {
            val status = DiagnosisHelper.getPermissionStatus(DriveKit.applicationContext, it)
            // Any status other than VALID counts as denied or disabled.
            val eventType = when(it) {
                PermissionType.ACTIVITY -> if(status == PermissionStatus.VALID) EventType.PERMISSION_ACTIVITY_GRANTED else EventType.PERMISSION_ACTIVITY_DENIED
                PermissionType.LOCATION -> if(status == PermissionStatus.VALID) EventType.PERMISSION_LOCATION_GRANTED else EventType.PERMISSION_LOCATION_DENIED
                PermissionType.NEARBY -> if(status == PermissionStatus.VALID) EventType.PERMISSION_NEARBY_GRANTED else EventType.PERMISSION_NEARBY_DENIED
                PermissionType.NOTIFICATION -> if(status == PermissionStatus.VALID) EventType.PERMISSION_NOTIFICATION_GRANTED else EventType.PERMISSION_NOTIFICATION_DENIED
                PermissionType.AUTO_RESET -> if(status == PermissionStatus.VALID) EventType.PERMISSION_AUTO_RESET_ENABLED else EventType.PERMISSION_AUTO_RESET_DISABLED
            }
            val name = when(it) {
                PermissionType.ACTIVITY -> "ACTIVITY_ACCESS"
                PermissionType.LOCATION -> "LOCATION_ACCESS"
                PermissionType.NEARBY -> "BLUETOOTH_ACCESS"
                PermissionType.NOTIFICATION -> "NOTIFICATION_ACCESS"
                PermissionType.AUTO_RESET -> "PERMISSIONS_AUTO_DELETE"
            }
            val value = when(it) {
                PermissionType.AUTO_RESET -> if(status ==  PermissionStatus.VALID) "ENABLED" else "DISABLED"
                else -> if(status ==  PermissionStatus.VALID) "GRANTED" else "DENIED"
            }
            postEvent(Event(type = eventType, date = Date(), name = name, value = value, key = eventType.key))
        }
        // Optimisations count as enabled when the helper reports anything other than VALID for
        // them.
        val isOptimisationEnabled = DiagnosisHelper.getBatteryOptimizationsStatus(DriveKit.applicationContext) != PermissionStatus.VALID
        val optimisationEventType = if(isOptimisationEnabled) EventType.APP_BATTERY_OPTIMIZATIONS_ENABLED else EventType.APP_BATTERY_OPTIMIZATIONS_DISABLED
        val optimisationValue = if(isOptimisationEnabled) "ENABLED" else "DISABLED"
        postEvent(Event(type = optimisationEventType, date = Date(), name = "BATTERY_OPTIMISATION", value = optimisationValue, key = optimisationEventType.key))
        // Sensor checks run in this coroutine, and each postEvent inside stores in a further
        // coroutine of its own, so the send launched on IO snapshots only what has been stored by
        // the time it takes eventsLock.
        DriveKit.coroutineScope.launch {
            postEvent(Event.createSensorEvent(ConnectivityType.GPS, DiagnosisHelper.isActivated(DriveKit.applicationContext, ConnectivityType.GPS)))
            postEvent(Event.createSensorEvent(ConnectivityType.BLUETOOTH, DiagnosisHelper.isActivated(DriveKit.applicationContext, ConnectivityType.BLUETOOTH)))
            DriveKit.coroutineScope.launch(Dispatchers.IO) { sendEvents() }
        }
    }

    /**
     * Runs at most once while lastInstallComputedKey stays set; the flag is set before the read,
     * so a missing value is not retried.
     */
    internal fun recordUninstallEvent() {
        if(!DriveKitSharedPreferencesUtils.getBoolean(lastInstallComputedKey, false)) {
            DriveKitSharedPreferencesUtils.setBoolean(lastInstallComputedKey, true)
            // Blocks the calling thread on BackupHelper; the value read is the lastActiveTime that
            // postEvent writes, and when present it becomes the uninstall event's date.
            runBlocking {
                BackupHelper.getLong(lastActiveTimeKey)
            }?.let {
                postEvent(Event(type = EventType.APP_STATE_UNINSTALLED, date = Date(it), name = "APP_STATE", value = "UNINSTALLED", key = EventType.APP_STATE_UNINSTALLED.key))
            } ?: logInfo("No uninstall event found")
        }
    }

    /**
     * Built for each send with the exact snapshot posted; success and error both end by clearing
     * isSending.
     */
    class SendEventsCallback(
            private val sentEvents: List<Event>,
            private val sdkDiagnosis: SdkDiagnosis
    ) {
        fun success() {
            logInfo("Successfully sent ${sentEvents.size} diagnosis events")
            synchronized(eventsLock) {
                // Removes by equality with the snapshot, so events stored while the request was in
                // flight stay pending for the next send.
                sdkDiagnosis.detectedEvents.removeAll {
                    sentEvents.contains(it)
                }
                DriveKitSharedPreferencesUtils.encrypt(detectedEventsKey, sdkDiagnosis.detectedEvents)
            }
            releaseHold()
        }

        fun error(requestError: RequestError?) {
            logError("Unable to send ${sentEvents.size} diagnosis events (${requestError})")
            releaseHold()
        }
        
        /**
         * Taken under eventsLock to pair with the check-and-set in sendEvents.
         */
        private fun releaseHold(){
            synchronized(eventsLock) {
                SdkDiagnosis.isSending = false
            }
        }
    }

    private fun logInfo(message: String) {
        DriveKitLog.i(applicationName, message)
    }

    private fun logError(message: String) {
        DriveKitLog.e(applicationName, message)
    }
}
