/*
 * Public entry point of trip analysis. The plain setters write straight into TripAnalysisConfig,
 * and recording is driven through TripRecorderManager's state manager. initialize must run first:
 * it stores the notification, registers this object for core events along with the reboot,
 * Bluetooth, GPS, vehicle and working-hours listeners, then launches the repost check.
 * Working-hours requests go through NetworkingTaskManager and are matched by tag to listeners
 * registered here. reset runs on disconnection or successful account deletion; it cancels a
 * running trip and wipes the config, metadata and cached values.
 */
package com.melnebex.drivekit.tripanalysis

import com.melnebex.beaconutils.BeaconData
import com.melnebex.beaconutils.BeaconScanner
import com.melnebex.drivekit.core.DriveKit
import com.melnebex.drivekit.core.DriveKitListenerManager
import com.melnebex.drivekit.core.DriveKitLog
import com.melnebex.drivekit.core.DriveKitSharedPreferencesUtils
import com.melnebex.drivekit.core.SynchronizationType
import com.melnebex.drivekit.core.networking.DriveKitListener
import com.melnebex.drivekit.core.networking.Method
import com.melnebex.drivekit.core.networking.NetworkingTaskManager
import com.melnebex.drivekit.core.networking.RequestError
import com.melnebex.drivekit.core.networking.RequestListener
import com.melnebex.drivekit.core.utils.DriveKitUtils
import com.melnebex.drivekit.databaseutils.entity.Vehicle
import com.melnebex.drivekit.dbvehicleaccess.DbVehicleAccess
import com.melnebex.drivekit.tripanalysis.bluetooth.BluetoothData
import com.melnebex.drivekit.tripanalysis.entity.LogbookType
import com.melnebex.drivekit.tripanalysis.entity.TripNotification
import com.melnebex.drivekit.tripanalysis.entity.TripVehicle
import com.melnebex.drivekit.tripanalysis.entity.toTripVehicle
import com.melnebex.drivekit.tripanalysis.listener.CheckRepostListener
import com.melnebex.drivekit.tripanalysis.listener.TripBluetoothStateListener
import com.melnebex.drivekit.tripanalysis.listener.TripGpsStateListener
import com.melnebex.drivekit.tripanalysis.listener.TripRebootListener
import com.melnebex.drivekit.tripanalysis.listener.VehicleUpdateConfigListener
import com.melnebex.drivekit.tripanalysis.model.crashdetection.CrashFeedbackStatus
import com.melnebex.drivekit.tripanalysis.model.crashdetection.CrashUserFeedbackListener
import com.melnebex.drivekit.tripanalysis.networking.CheckRepostCoroutine
import com.melnebex.drivekit.tripanalysis.service.autostart.AutoStartBeaconListener
import com.melnebex.drivekit.tripanalysis.service.autostart.AutoStartManager
import com.melnebex.drivekit.tripanalysis.service.autostart.ConnectedCarMonitor
import com.melnebex.drivekit.tripanalysis.service.autostart.GeofenceManager
import com.melnebex.drivekit.tripanalysis.service.crashdetection.CrashDetectionManager
import com.melnebex.drivekit.tripanalysis.service.crashdetection.feedback.CrashFeedbackManager
import com.melnebex.drivekit.tripanalysis.service.crashdetection.feedback.DKCrashFeedbackListener
import com.melnebex.drivekit.tripanalysis.service.recorder.CancelTrip
import com.melnebex.drivekit.tripanalysis.service.recorder.StartMode
import com.melnebex.drivekit.tripanalysis.service.recorder.State
import com.melnebex.drivekit.tripanalysis.service.recorder.TripRecorderManager
import com.melnebex.drivekit.tripanalysis.service.workinghours.DKWorkingHours
import com.melnebex.drivekit.tripanalysis.service.workinghours.SyncWorkingHoursCallback
import com.melnebex.drivekit.tripanalysis.service.workinghours.SyncWorkingHoursQueryListener
import com.melnebex.drivekit.tripanalysis.service.workinghours.SyncWorkingHoursStatus
import com.melnebex.drivekit.tripanalysis.service.workinghours.UpdateWorkingHoursCallback
import com.melnebex.drivekit.tripanalysis.service.workinghours.UpdateWorkingHoursRequestListener
import com.melnebex.drivekit.tripanalysis.service.workinghours.WorkingHoursManager
import com.melnebex.drivekit.tripanalysis.service.workinghours.WorkingHoursSyncState
import com.melnebex.drivekit.core.driver.deletion.DeleteAccountStatus
import com.melnebex.drivekit.core.driver.UpdateUserIdStatus
import java.util.Calendar
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * Trip analysis module: records trips, started by hand or automatically, posts them for analysis
 * and reports them to the TripListeners.
 */
object DriveKitTripAnalysis : DriveKitListener {

    /**
     * Main.immediate runs work at once when already on the main thread; SupervisorJob keeps one
     * failing coroutine from cancelling the scope or the others launched in it.
     */
    internal val coroutineScope = CoroutineScope(Dispatchers.Main.immediate + SupervisorJob())

    /**
     * Set only by initialize and never cleared here, not even by reset.
     */
    var isConfigured = false
        private set

    var crashFeedbackListener: DKCrashFeedbackListener? = null

    /**
     * Null until the first updateTripMetaData call, and null again after reset.
     */
    private var tripMetaData: HashMap<String, String>? = null
    /**
     * Each listener is created once with the object, so every initialize call registers these same
     * instances.
     */
    private val tripRebootListener = TripRebootListener()
    private val tripBluetoothStateListener = TripBluetoothStateListener()
    private val tripGpsStateListener = TripGpsStateListener()
    /**
     * Holds the sync callback between a getWorkingHours call and the response for the sync tag.
     */
    private val workingHoursSyncState = WorkingHoursSyncState()

    /**
     * Registers the listener and the module's receivers, then reposts trips left unsent.
     */
    fun initialize(tripNotification: TripNotification, listener: TripListener? = null) {
        DriveKit.checkInitialization()
        // A repeated call only changes the log line; every step below runs again.
        DriveKitLog.i("DriveKit Trip Analysis", if (isConfigured) "The module has already been initialized" else "Initialization")
        TripAnalysisConfig.tripNotification = tripNotification
        // Passing no listener registers none; listeners added earlier stay.
        listener?.let { addTripListener(it) }
        isConfigured = true
        DriveKitListenerManager.addListener(this)
        DriveKitUtils.addBootListener(tripRebootListener)
        DriveKitUtils.addBluetoothStateChangeListener(tripBluetoothStateListener)
        DriveKitUtils.addGpsStateChangeListener(tripGpsStateListener)
        DbVehicleAccess.registerListener("drivekit-trip-analysis", VehicleUpdateConfigListener())
        @Suppress("UNCHECKED_CAST")
        NetworkingTaskManager.registerRequestListener("drivekit-working-hours-sync", workingHoursSyncState as RequestListener<Any>)
        // The repost check starts after every registration above; its end is only logged.
        coroutineScope.launch {
            CheckRepostCoroutine(object : CheckRepostListener {
                override fun onCheckRepostFinished() {
                    DriveKitLog.i("DriveKit Trip Analysis", "Pending trips checked")
                }
            }).checkRepost()
        }
    }

    /**
     * Both methods return whatever the listener collection's add or remove returns.
     */
    fun addTripListener(listener: TripListener) = TripAnalysisConfig.tripListeners.listeners.add(listener)

    fun removeTripListener(listener: TripListener) = TripAnalysisConfig.tripListeners.listeners.remove(listener)

    fun getConfig(): TripAnalysisConfig = TripAnalysisConfig

    val recorderState: State
        get() = TripRecorderManager.stateManager.state

    /**
     * Every state except INACTIVE counts as running, STOPPING included, so crash detection and
     * reset treat a stopping trip as running.
     */
    fun isTripRunning(): Boolean = recorderState != State.INACTIVE

    /**
     * Changes only autostart; the stored vehicle and potential-start flags are passed back
     * unchanged.
     */
    fun activateAutoStart(enable: Boolean) = activateAutoStart(enable, TripAnalysisConfig.vehicleAutoStart, TripAnalysisConfig.monitorPotentialTripStart)

    /**
     * Auto start listens to activity recognition, the configured beacons and connected cars while
     * trips may start on their own or potential starts are monitored.
     */
    internal fun activateAutoStart(autostart: Boolean, vehicleAutoStart: Boolean, monitorPotentialTripStart: Boolean) {
        // All three flags are stored before listening is computed, so autoStartActivate is read
        // after the new values are in place.
        TripAnalysisConfig.autostart = autostart
        TripAnalysisConfig.vehicleAutoStart = vehicleAutoStart
        TripAnalysisConfig.monitorPotentialTripStart = monitorPotentialTripStart
        // Potential-start monitoring alone keeps sampling and transitions on, e.g.
        // autoStartActivate false with monitoring true still gives listening true.
        val listening = TripAnalysisConfig.autoStartActivate || monitorPotentialTripStart
        AutoStartManager.isSamplingEnabled = listening
        AutoStartManager.isTransitionEnabled = listening
        AutoStartManager.updateAutoStart()
        // The beacon listener needs both listening and at least one configured beacon. Otherwise
        // it is unregistered, e.g. an empty beacon list with autostart on still unregisters it.
        if (listening && TripAnalysisConfig.getAllBeacons().isNotEmpty()) {
            BeaconScanner.registerListener(AutoStartBeaconListener, DriveKit.applicationContext)
        } else {
            BeaconScanner.unregisterListener(AutoStartBeaconListener, DriveKit.applicationContext)
        }
        // Geofences and the car connection observer are started only here, and only while
        // listening is true.
        if (listening) {
            GeofenceManager.initialize()
            ConnectedCarMonitor.startCarConnectionObserver()
        }
    }

    fun activateCrashDetection(enable: Boolean) {
        TripAnalysisConfig.crashDetection = enable
        // Disabling stops detection at once. Enabling starts it with the running trip's id; with
        // no trip running, only the flag changes.
        if (!enable) {
            CrashDetectionManager.stopCrashDetection()
        } else if (isTripRunning()) {
            CrashDetectionManager.startCrashDetection(TripRecorderManager.currentTripId)
        }
    }

    fun enableSharePosition(enable: Boolean) {
        TripAnalysisConfig.enableSharePosition = enable
    }

    /**
     * Reads and writes the config directly; setVehicle converts a database Vehicle before storing
     * it.
     */
    var vehicle: TripVehicle
        get() = TripAnalysisConfig.vehicle
        set(value) {
            TripAnalysisConfig.vehicle = value
        }

    fun setVehicle(vehicle: Vehicle) {
        this.vehicle = vehicle.toTripVehicle()
    }

    fun setVehicleId(vehicleId: String?) {
        TripAnalysisConfig.vehicleId = vehicleId
    }

    /**
     * Stored as given; no range is checked here.
     */
    fun setStopTimeOut(timeOut: Int) {
        TripAnalysisConfig.stopTimeOut = timeOut
    }

    fun setVehiclesConfigTakeover(takeover: Boolean) {
        TripAnalysisConfig.vehiclesConfigTakeover = takeover
    }

    var beaconRequired: Boolean
        get() = TripAnalysisConfig.beaconRequired
        set(value) {
            TripAnalysisConfig.beaconRequired = value
        }

    var bluetoothDeviceRequired: Boolean
        get() = TripAnalysisConfig.bluetoothDeviceRequired
        set(value) {
            TripAnalysisConfig.bluetoothDeviceRequired = value
        }

    /**
     * Replaces the whole list; it is visible only inside the module.
     */
    internal fun setBeaconsVehicles(beacons: List<BeaconData>) {
        TripAnalysisConfig.beaconsVehicles = beacons
    }

    internal fun setBluetoothDevicesVehicles(bluetoothDevices: List<BluetoothData>) {
        TripAnalysisConfig.bluetoothDevicesVehicles = bluetoothDevices
    }

    fun startTrip() {
        TripRecorderManager.stateManager.startTrip(StartMode.MANUAL)
    }

    /**
     * Ends the trip now and posts it; while stopping, the fixes recorded since are kept.
     */
    fun stopTrip() {
        if (recorderState == State.STOPPING) {
            // The copy is taken before pauseTrip runs, so it holds the trip as it stands while
            // STOPPING. In any other state, endingTrip is left alone.
            TripRecorderManager.endingTrip = TripRecorderManager.currentTrip
        }
        TripRecorderManager.stateManager.pauseTrip()
    }

    fun cancelTrip() {
        // Cancels with reason USER; reset uses RESET instead.
        TripRecorderManager.stateManager.cancelTrip(CancelTrip.USER)
    }

    /**
     * Returns a copy, so callers cannot change the stored map; returns null while no metadata has
     * been set.
     */
    fun getTripMetaData(): Map<String, String>? = tripMetaData?.toMap()

    fun updateTripMetaData(key: String, value: String?) {
        // A null value removes the key, but the map is still created. For example,
        // updateTripMetaData("a", null) on a fresh state makes getTripMetaData return an empty map
        // instead of null.
        val metaData = tripMetaData ?: HashMap<String, String>().also { tripMetaData = it }
        if (value == null) metaData.remove(key) else metaData[key] = value
    }

    /**
     * Fetches the working hours; a failure answers with the stored ones, and so does CACHE, without a request.
     */
    @JvmOverloads
    fun getWorkingHours(listener: SyncWorkingHoursQueryListener, synchronizationType: SynchronizationType = SynchronizationType.DEFAULT) {
        // CACHE answers at once, on the caller's thread, with the cache-only status and the stored
        // value.
        if (synchronizationType == SynchronizationType.CACHE) {
            listener.onResponse(SyncWorkingHoursStatus.FAILED_TO_SYNC_CACHE_ONLY,
                DriveKitSharedPreferencesUtils.getSerializable("drivekit-working-hours", DKWorkingHours::class.java))
            return
        }
        // Only one sync listener is held; a later call replaces the one set by an earlier call
        // that is still waiting.
        workingHoursSyncState.syncListener = SyncWorkingHoursCallback { status, workingHours -> listener.onResponse(status, workingHours) }
        // The response reaches workingHoursSyncState through the tag registered in initialize, so
        // initialize must have run first.
        NetworkingTaskManager.addRequest(Method.GET, TripAnalysisUrls.workingHoursUrl, "drivekit-working-hours-sync", null, null, null, true)
    }

    fun updateWorkingHours(workingHours: DKWorkingHours, listener: UpdateWorkingHoursCallback) {
        // Each update registers a new listener under the update tag, holding these hours and this
        // callback.
        @Suppress("UNCHECKED_CAST")
        NetworkingTaskManager.registerRequestListener("drivekit-working-hours-update",
            UpdateWorkingHoursRequestListener(workingHours, listener) as RequestListener<Any>)
        // The PUT sends workingHours as the body to the same URL the sync reads from.
        NetworkingTaskManager.addRequest(Method.PUT, TripAnalysisUrls.workingHoursUrl, "drivekit-working-hours-update", null, null, workingHours, true)
    }

    /**
     * The logbook type a trip starting now gets, null when working hours record no trip now.
     */
    fun getLogbookTripType(): LogbookType? = WorkingHoursManager.getLogbookType(Calendar.getInstance())

    /**
     * Cancels a trip in progress and forgets the configuration, the working hours and the pending
     * metadata.
     */
    fun reset() {
        // A running trip, including one that is stopping, is cancelled with reason RESET before
        // the config is wiped.
        if (isTripRunning()) {
            TripRecorderManager.stateManager.cancelTrip(CancelTrip.RESET)
        }
        TripAnalysisConfig.cleanConfig()
        tripMetaData = null
        // The removed keys include the working-hours cache that getWorkingHours reads for CACHE.
        // Listeners registered in initialize stay registered.
        DriveKitSharedPreferencesUtils.remove(listOf("drivekit-working-hours", "drivekit-is-valid", "drivekit-cancel", "drivekit-beacon-cancel"))
    }

    /**
     * Ends the alert once the feedback is answered, then tells the caller.
     */
    internal class FeedbackSentListenerWrapper(private val listener: CrashUserFeedbackListener) : CrashUserFeedbackListener {
        override fun onFeedbackSent(status: CrashFeedbackStatus) {
            // The alert timer, if any, is cancelled first, so the caller is told only after the
            // timer has stopped.
            CrashFeedbackManager.alertTimer?.cancel()
            listener.onFeedbackSent(status)
        }
    }

    /**
     * Connection, authentication errors and user id changes need no action here.
     */
    override fun onConnected() {}

    /**
     * Disconnection from core clears the module through reset.
     */
    override fun onDisconnected() {
        reset()
    }

    override fun onAuthenticationError(errorType: RequestError) {}

    override fun userIdUpdateStatus(status: UpdateUserIdStatus, userId: String?) {}

    override fun onAccountDeleted(status: DeleteAccountStatus) {
        // Only a successful deletion resets; other statuses leave the state in place.
        if (status == DeleteAccountStatus.SUCCESS) reset()
    }
}
