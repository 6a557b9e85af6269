/*
 * Coordinates the recording of one trip at a time. It takes in location fixes, GPS status events
 * and beacon scan results, builds the trip snapshots from them and moves the recorder between
 * states through updateState. Gyroscope and quaternion listeners registered with SensorRegistry
 * keep their latest readings in fields, and every new location fix copies those values into the
 * snapshots. Beacon validation runs as a cycle on the handler: scheduleBeaconScan opens a scan
 * window, beaconFound or onBeaconScanTimeout closes it, and handleBeaconScan decides whether to
 * retry, pause or cancel. cancelTrip notifies lock, and so does endTrip when it builds a post, so
 * a thread waiting on lock can resume.
 */
package com.melnebex.drivekit.tripanalysis.service.recorder

import android.content.Intent
import android.location.GpsStatus
import android.location.Location
import android.location.LocationListener
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import com.melnebex.beaconutils.BeaconData
import com.melnebex.beaconutils.BeaconInfo
import com.melnebex.beaconutils.BeaconListener
import com.melnebex.beaconutils.BeaconScanner
import com.melnebex.beaconutils.BeaconScannerMode
import com.melnebex.drivekit.core.DKDeviceIdManager
import com.melnebex.drivekit.core.DriveKit
import com.melnebex.drivekit.core.DriveKitLog
import com.melnebex.drivekit.core.DriveKitSharedPreferencesUtils
import com.melnebex.drivekit.core.access.AccessRightListener
import com.melnebex.drivekit.core.access.AccessType
import com.melnebex.drivekit.core.access.DriveKitAccess
import com.melnebex.drivekit.core.networking.Method
import com.melnebex.drivekit.core.networking.NetworkingTaskManager
import com.melnebex.drivekit.core.sensor.SensorType
import com.melnebex.drivekit.core.utils.AppStateManager
import com.melnebex.drivekit.core.utils.ConnectivityType
import com.melnebex.drivekit.core.utils.DiagnosisHelper
import com.melnebex.drivekit.core.utils.LocalBroadcast
import com.melnebex.drivekit.tripanalysis.DriveKitTripAnalysis
import com.melnebex.drivekit.tripanalysis.TripAnalysisConfig
import com.melnebex.drivekit.tripanalysis.entity.Beacon
import com.melnebex.drivekit.tripanalysis.entity.ConnectedCarData
import com.melnebex.drivekit.tripanalysis.entity.SensorEventData
import com.melnebex.drivekit.tripanalysis.entity.TripPoint
import com.melnebex.drivekit.tripanalysis.networking.SharePositionSender
import com.melnebex.drivekit.tripanalysis.networking.TripPostManager
import com.melnebex.drivekit.tripanalysis.networking.TripRepostManager
import com.melnebex.drivekit.tripanalysis.networking.cancelTrip.CancelTripData
import com.melnebex.drivekit.tripanalysis.networking.cancelTrip.CancelTripRequestListener
import com.melnebex.drivekit.tripanalysis.networking.cancelTrip.CancelTripResponseListener
import com.melnebex.drivekit.tripanalysis.service.crashdetection.CrashDetectionManager
import com.melnebex.drivekit.tripanalysis.service.crashdetection.CrashDetectionStates
import com.melnebex.drivekit.tripanalysis.service.phonecall.PhoneCallDetector
import com.melnebex.drivekit.tripanalysis.service.sensor.SensorDataProcessor
import com.melnebex.drivekit.tripanalysis.service.sensor.SensorRegistry
import com.melnebex.drivekit.tripanalysis.service.workinghours.WorkingHoursManager
import com.melnebex.drivekit.tripanalysis.utils.AutoStartUtils
import com.melnebex.drivekit.tripanalysis.utils.MathUtils
import com.melnebex.drivekit.tripanalysis.utils.QuaternionConverter
import com.melnebex.drivekit.tripanalysis.utils.SharedState
import kotlin.math.roundToInt
import kotlinx.coroutines.launch

internal object TripRecorderManager: LocationListener, GpsStatus.Listener, BeaconListener {
    /**
     * Identifier put into cancel requests and passed to crash detection for the running trip.
     */
    var currentTripId = ""
    /**
     * Receives every location fix with the final flag set to true; handleBeaconScan may replace it
     * with bufferedTrip.
     */
    var currentTrip = RecorderSnapshot()
    /**
     * Exists only while the state is STOPPING. updateState creates it fresh and copies the current
     * trip's start time into it; any other state sets it to null.
     */
    var stoppingTrip: RecorderSnapshot? = null
    /**
     * When a beacon is already known, handleBeaconScan discards this buffer. After four
     * unconfirmed scans it becomes currentTrip instead.
     */
    var bufferedTrip: RecorderSnapshot? = null
    var isRecorderReady = false
    var isRunning: Boolean = false
    /**
     * Bluetooth device verification state. updateState resets it on INACTIVE and STARTING and
     * calls checkDevice on RUNNING.
     */
    val recorderState = BluetoothVerifier()
    var beaconState = BeaconTracker()
    /**
     * Set by handleBeaconScan when the buffered trip is dropped or the beacon requirement fails;
     * only resetBeaconCancelled clears it. verifyTripRequirements reads it when both a beacon and
     * a Bluetooth device are required.
     */
    var beaconTripCancelled: Boolean = false

    /**
     * False only between the start of a validation scan and its first detection or timeout, so
     * beaconFound ignores results outside a scan window.
     */
    var beaconScanIdle = true

    /**
     * Sum of the three axis standard deviations over the last closed one-second window, times ten
     * and rounded; for example 0.12 + 0.05 + 0.08 = 0.25, which gives 2.5 and rounds to 3.
     */
    var gyroSum : Short = 0
    /**
     * Latest orientation angles, converted from the quaternion listener by
     * MathUtils.radiansToDecidegrees and copied into each location fix.
     */
    var quaternionX : Short = 0
    var quaternionY : Short = 0
    var quaternionZ : Short = 0
    var lastGyroMagnitude : Double = 0.0


    /**
     * Monitor notified by cancelTrip and endTrip so that a thread waiting on the end of a trip can
     * continue.
     */
    val lock = java.lang.Object()
    var phoneCallMonitor: PhoneCallDetector? = null
    /**
     * Assigned by startTrip only after all of its checks pass; endTrip tells buildPostGeneric
     * whether this is anything other than MANUAL.
     */
    var startMode: StartMode = StartMode.GPS
    /**
     * Uses elapsedRealtime, so changes to the wall clock do not affect the 10-second no-fix check
     * in onGpsStatusChanged.
     */
    var lastGpsFixTime = SystemClock.elapsedRealtime()
    /**
     * Starts as a recorder that does nothing. The private setter leaves updateState as the only
     * place that replaces it.
     */
    var stateManager: TripRecorder = NoopRecorderState()
        private set
    var connectedCarData: ConnectedCarData? = null

    var sharePosition : SharePositionSender? = null

    var lastEventTime : Long = 0L
    var lastTripPoint : TripPoint? = null

    /**
     * Re-evaluates crash detection when access rights change, but only while a trip runs and crash
     * detection is configured: it starts detection when the access and reliable sensors are both
     * present, and stops it otherwise.
     */
    val accessRightListener = object: AccessRightListener {
        override fun onAccessRightsUpdated() {
            if (TripAnalysisConfig.crashDetection && DriveKitTripAnalysis.isTripRunning()){
                if (DriveKitAccess.hasAccess(AccessType.CRASH_DETECTION) && DKDeviceIdManager().sensorsReliable) {
                    CrashDetectionManager.startCrashDetection(TripRecorderManager.currentTripId)
                }
                else {
                    CrashDetectionManager.stopCrashDetection()
                }
            }
        }

    }

    /**
     * Bound to the looper of the thread that first initializes this object. If that thread has no
     * looper, the handler is null, so scheduled beacon scans and their timeouts do not run.
     */
    private val handler : Handler? = if (Looper.myLooper() != null){
        Handler(Looper.myLooper()!!)
    } else {
        null
    }

    /**
     * Converts each quaternion sample to Euler angles and overwrites the previous values, so only
     * the latest orientation is kept.
     */
    private val quaternionListener = object : SensorDataProcessor {
        override fun getSensorTypes(): Set<SensorType> {
           return setOf(SensorType.QUATERNION)
        }

        override fun getSamplingPeriod(): Int {
            return 1
        }

        override fun onSensorEvent(
            accelerometerData: SensorEventData?,
            linearAccelerationData: SensorEventData?,
            gyroscopeData: SensorEventData?,
            quaternionData: SensorEventData?,
            pressureValue: Int?,
            timestamp: Long
        ) {
            quaternionData?.let { quaternion ->
                val euler = QuaternionConverter.quaternionToEuler(quaternion.x, quaternion.y, quaternion.z, quaternion.w)
                quaternionX = MathUtils.radiansToDecidegrees(euler.first)
                quaternionY = MathUtils.radiansToDecidegrees(euler.second)
                quaternionZ = MathUtils.radiansToDecidegrees(euler.third)
            }
        }
    }

    /**
     * Aggregates gyroscope samples into windows and publishes one variability figure per closed
     * window into gyroSum.
     */
    private val gyroListener =  object : SensorDataProcessor {
        override fun getSensorTypes(): Set<SensorType> = setOf(SensorType.GYROSCOPE)

        override fun getSamplingPeriod(): Int {
            return 100
        }

        override fun onSensorEvent(
            accelerometerData: SensorEventData?,
            linearAccelerationData: SensorEventData?,
            gyroscopeData: SensorEventData?,
            quaternionData: SensorEventData?,
            pressureValue: Int?,
            timestamp: Long
        ) {
            gyroscopeData?.let { gyro ->
                var average: Double? = null

                // Gyroscope samples are collected over windows of one second before being aggregated
                synchronized(SharedState.lock) {
                    // A value of -1 means no window has started yet, so the first sample opens
                    // one.
                    if (SharedState.lastTimestamp == -1L) {
                        SharedState.lastTimestamp = timestamp
                        SharedState.entries.add(gyro)
                    } else if (timestamp - SharedState.lastTimestamp >= 1000L) {
                        val entries = SharedState.entries
                        // An empty buffer yields 0.0 instead of calling standardDeviation.
                        val std = if (entries.isEmpty()) {
                            0.0
                        } else {
                            val xs = MathUtils.standardDeviation(ArrayList(entries.map { it.x }))
                            val ys = MathUtils.standardDeviation(ArrayList(entries.map { it.y }))
                            val zs = MathUtils.standardDeviation(ArrayList(entries.map { it.z }))
                            xs + ys + zs
                        }
                        entries.clear()
                        SharedState.lastTimestamp = timestamp
                        entries.add(gyro)
                        average = std
                    }  else {
                        SharedState.entries.add(gyro)
                    }
                }

                    // Applied outside the lock and only when a window closed, so gyroSum keeps its
                    // previous value between windows.
                    average?.let { std ->
                        gyroSum = (std * 10).roundToInt().toShort()
                    }
                }
            }
        }

    /**
     * Records a cancel flag for some reasons, queues a PUT to the trip's cancel endpoint, informs
     * listeners and the local broadcast, then wakes a waiter on lock.
     */
    fun cancelTrip(reason: CancelTrip) {
        DriveKitLog.i("DriveKit Trip Analysis","Trip cancelled for reason : $reason")
        when (reason) {
            // BEACON_NO_SPEED sets its own flag, four other reasons set the general cancel flag,
            // and every other reason stores nothing.
            CancelTrip.BEACON_NO_SPEED -> DriveKitSharedPreferencesUtils.setBoolean("drivekit-beacon-cancel",true)
            CancelTrip.HIGHSPEED,CancelTrip.USER,CancelTrip.NO_BEACON,CancelTrip.NO_BLUETOOTH_DEVICE -> DriveKitSharedPreferencesUtils.setBoolean("drivekit-cancel",true)
            else -> {}
        }

        val cancelTripData = CancelTripData(TripRecorderManager.currentTripId,reason)
        val cancelRequestListener = CancelTripRequestListener(cancelTripData)
        val cancelResponseListener = CancelTripResponseListener(cancelRequestListener)
        // The listener is registered under the same key that is passed to addRequest, so the
        // response for this trip reaches it.
        NetworkingTaskManager.registerRequestListener("drivekit-cancel-trip-" + cancelTripData.localTripId, cancelResponseListener)
        NetworkingTaskManager.addRequest(
            Method.PUT,
            DriveKit.config.baseUrl + "/v2/drivekit/driver/trips/" + cancelTripData.localTripId + "/cancel",
            "drivekit-cancel-trip-" + cancelTripData.localTripId,
            null, null, cancelTripData.request,true
        )
        DriveKitTripAnalysis.getConfig().tripListeners.tripCancelled(reason)
        val intent = Intent("com.melnebex.sdk.TRIP_ANALYSED")
        intent.putExtra("tripStatusExtra", reason)
        // A failed broadcast is only logged; the notify below still runs.
        try {
            LocalBroadcast.sendBroadcast(intent)
        } catch (e: Exception){
            DriveKitLog.e("DriveKit Trip Analysis","The recorder state manager has failed to send the cancel trip broadcast")
        }
        synchronized(lock){
            lock.notify()
        }
    }

    /**
     * When both a beacon and a Bluetooth device are required, it cancels only after the beacon
     * phase has failed and the Bluetooth check has stopped with neither confirmed. With a single
     * requirement, it cancels as soon as that one is unconfirmed. Shared positions are cleared
     * before any cancel.
     */
    fun verifyTripRequirements() {
        if (TripAnalysisConfig.beaconRequired && TripAnalysisConfig.bluetoothDeviceRequired){
                if(beaconTripCancelled && recorderState.stopped && !beaconState.confirmed && !recorderState.confirmed){
                    sharePosition?.positions?.clear()
                    DriveKitLog.i("DriveKit Trip Analysis","Trip cancelled because neither beacon or Bluetooth device were detected")
                    stateManager.cancelTrip(CancelTrip.NO_BLUETOOTH_DEVICE)
                }
        } else if (TripAnalysisConfig.beaconRequired && !beaconState.confirmed) {
            sharePosition?.positions?.clear()
            stateManager.cancelTrip(CancelTrip.NO_BEACON)
        } else if (TripAnalysisConfig.bluetoothDeviceRequired && !recorderState.confirmed) {
            sharePosition?.positions?.clear()
            stateManager.cancelTrip(CancelTrip.NO_BLUETOOTH_DEVICE)
        }
    }

    override fun beaconList(): List<BeaconData> {
        return TripAnalysisConfig.getAllBeacons()
    }

    override fun scanMode(): BeaconScannerMode {
        return BeaconScannerMode.LOW_LATENCY
    }

    /**
     * Only the first detection in an open scan window is handled. It marks the window idle and
     * removes all pending handler callbacks, including the 60-second timeout. In RUNNING the
     * beacon is recorded and counted through handleBeaconScan; in STOPPING it is only stored as
     * pending; in any other state it is dropped.
     */
    override fun beaconFound(beacon: BeaconInfo) {
        if(!beaconScanIdle){
            beaconScanIdle = true
            handler?.removeCallbacksAndMessages(null)
            if(!beaconState.confirmed) {
                DriveKitLog.i("DriveKit Trip Analysis", "Beacon (major: ${beacon.major}, minor: ${beacon.minor}) seen during trip recording")
                    if (stateManager.state == State.RUNNING) {
                        beaconState.onBeaconDetected(Beacon(beacon.proximityUuid, beacon.major, beacon.minor))
                        handleBeaconScan()
                    } else if (stateManager.state == State.STOPPING) {
                        beaconState.pendingBeacon = Beacon(beacon.proximityUuid, beacon.major, beacon.minor)
                    }
            }
        }
    }

    /**
     * Does nothing if no beacons are configured or one is already confirmed. Otherwise, after 5
     * seconds it registers for scans and opens the window, and 60 seconds later
     * onBeaconScanTimeout closes it, so one attempt takes about 65 seconds.
     */
    fun scheduleBeaconScan() {
        if(TripAnalysisConfig.getAllBeacons().isEmpty() || beaconState.confirmed ) return
        handler?.postDelayed({
            DriveKitLog.i("DriveKit Trip Analysis", "Start beacon validation scan")
            BeaconScanner.registerListener(this,DriveKit.applicationContext)
            beaconScanIdle = false
            handler?.postDelayed({
                onBeaconScanTimeout()
            }, 60000)
        }, 5000)
    }

    override fun onLocationChanged(location: Location) {
        lastGpsFixTime = SystemClock.elapsedRealtime()
        stoppingTrip?.let {
            // The reference is the stopping snapshot's first time, else the current trip's last time, else 0.
            val bufferedTripLastTimeStamp = if (it.times.isNotEmpty()) {
                it.times.first()
            } else {
                if (currentTrip.times.isNotEmpty()) currentTrip.times.last() else 0.0
            }
            // A fix joins the stopping snapshot only if it is less than 60 seconds past start plus
            // reference. Example: start 1000, reference 300 and location.time 1350000 ms gives 50
            // and is added; 1361000 ms gives 61 and is skipped.
            if ((location.time/1000.0) - it.startTimeSeconds - bufferedTripLastTimeStamp < 60.0){
                it.addLocation(location, LocationContext.current(), lastGyroMagnitude, quaternionX, quaternionY,quaternionZ, gyroSum,false)
            }
        }
        // Every fix goes to the current trip, whether or not a stopping snapshot exists.
        currentTrip.addLocation(location, LocationContext.current(), lastGyroMagnitude, quaternionX, quaternionY,quaternionZ, gyroSum,true)
    }

    override fun onProviderDisabled(provider: String) {}

    override fun onProviderEnabled(provider: String) {
    }

    @Deprecated("Deprecated in Java")
    override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {}

    @Deprecated("Deprecated in Java")
    override fun onGpsStatusChanged(event: Int) {
        when (event) {
            GpsStatus.GPS_EVENT_FIRST_FIX -> {
            }
            GpsStatus.GPS_EVENT_SATELLITE_STATUS -> {
                if (SystemClock.elapsedRealtime() - lastGpsFixTime < 10000 || stateManager.state !== State.RUNNING) return
                this.updateState(StoppingState())
            }
        }
    }

    /**
     * Removing all handler callbacks also drops any scheduled scan or pending timeout, so the
     * validation cycle ends here.
     */
    fun stopBeaconScan() {
        beaconScanIdle = true
        beaconState.verificationDone = false
        BeaconScanner.unregisterListener(this,DriveKit.applicationContext)
        handler?.removeCallbacksAndMessages(null)
    }

    /**
     * Called once per finished attempt, whether a beacon was found or the scan timed out, and
     * decides whether to retry, give up or stop scanning.
     */
    fun handleBeaconScan(){
       beaconState.unmatchedCount += 1
       DriveKitLog.i("DriveKit Trip Analysis","Beacon scan number : ${beaconState.unmatchedCount}")
       // A buffered trip plus a known last beacon means the beacon is treated as confirmed, and
       // the buffer is discarded.
       if (bufferedTrip != null && beaconState.lastBeacon != null){
           bufferedTrip = null
           beaconState.confirmed = true
           DriveKitLog.i("DriveKit Trip Analysis","Buffered trip cancelled")
           beaconTripCancelled = true
       }
       // Up to three unconfirmed attempts schedule another one; the fourth unconfirmed attempt
       // falls through to the branches below.
       if(beaconState.unmatchedCount < 4 && !beaconState.confirmed){
           scheduleBeaconScan()
       } else if (!beaconState.confirmed && TripAnalysisConfig.beaconRequired && beaconState.unmatchedCount >= 4) {
           stopBeaconScan()
           beaconTripCancelled = true
           // If a buffered trip exists, it becomes the current trip with its beacon and the trip
           // is paused. Otherwise verifyTripRequirements may cancel it.
           bufferedTrip?.let {
               currentTrip = it
               beaconState.lastBeacon = it.beacon
               stateManager.pauseTrip()
           } ?: run {
               verifyTripRequirements()
           }
       } else {
           // Reached when the beacon is confirmed, or when four attempts missed but no beacon is
           // required; scanning stops in both cases.
           if (!beaconState.confirmed && !TripAnalysisConfig.beaconRequired){
               DriveKitLog.i("DriveKit Trip Analysis", "Beacon not seen but not required")
           } else {
               DriveKitLog.i("DriveKit Trip Analysis", "Beacon (major: ${beaconState.lastBeacon?.major}, minor: ${beaconState.lastBeacon?.minor}) confirmed, beacon scan is stopped")
           }
           stopBeaconScan()
       }
    }

    /**
     * Applies a new recorder state: it resets or starts Bluetooth checks, notifies listeners,
     * switches beacon recording and crash handling, and creates or drops the stopping snapshot.
     */
    fun updateState(newState: TripRecorder) {
        stateManager = newState
        val sdkState = newState.state
        when (sdkState) {
            State.RUNNING -> {
                this.isRunning = true
                recorderState.checkDevice()
            }
            State.INACTIVE, State.STARTING -> {
                this.isRunning = false
                this.lastTripPoint = null
                // The last device is only kept when a new trip is starting
                val keepLastDevice = stateManager.state == State.STARTING
                recorderState.verificationCount = 0
                recorderState.matchCount = 0
                recorderState.confirmedDevice = null
                recorderState.canCheck = true
                recorderState.confirmed = false
                recorderState.stopped = false
                recorderState.retryTimer?.cancel()
                recorderState.retryTimer = null
                if (!keepLastDevice) {
                    recorderState.firstDevice = null
                }
            }
            else -> {}
        }
        // Listeners hear about the change after the Bluetooth state reset and before the beacon
        // and crash handling below.
        TripAnalysisConfig.tripListeners.sdkStateChanged(sdkState)
        when (sdkState) {
            // Leaving for INACTIVE tears down BeaconRecorder scanning and clears the beacon
            // battery metadata.
            State.INACTIVE -> {
                BeaconRecorder.scanning = false
                DriveKitTripAnalysis.updateTripMetaData("beaconBattery",null)
                BeaconScanner.unregisterListener(BeaconRecorder,DriveKit.applicationContext)
                BeaconRecorder.readerScanner?.unregisterListener(DriveKit.applicationContext)
                BeaconRecorder.readerScanner = null
            }
            State.STARTING -> {
                if (DriveKitTripAnalysis.getConfig().getAllBeacons().isNotEmpty()  ) {
                    BeaconRecorder.scanning = true
                }
            }
            else -> {}
        }
        // In any active state the user counts as in a vehicle. Crashes held in pendingCrashes are
        // posted and cleared under pendingLock, but only when crash detection is configured,
        // allowed and the sensors are reliable.
        if (CrashDetectionStates.activeStates.contains(sdkState)) {
            CrashDetectionManager.inVehicle = true
            if (TripAnalysisConfig.crashDetection && DriveKitAccess.hasAccess(
                    AccessType.CRASH_DETECTION )&& DKDeviceIdManager().sensorsReliable){
                synchronized(CrashDetectionManager.pendingLock) {
                    if (CrashDetectionManager.pendingCrashes.isNotEmpty()) {
                        for (crash in CrashDetectionManager.pendingCrashes) {
                            CrashDetectionManager.postCrashDetection(crash)
                        }
                        CrashDetectionManager.pendingCrashes.clear()
                    }
                }
            }
        }
        // Each entry into STOPPING, including STOPPING again, starts an empty snapshot with the
        // current trip's start time.
        if (sdkState == State.STOPPING){
            stoppingTrip =  RecorderSnapshot()
            stoppingTrip!!.startTimeSeconds = currentTrip.startTimeSeconds
        } else {
            stoppingTrip = null
        }
    }

    /**
     * Each guard returns early with no state change; only after all of them pass are startMode and
     * the share sender set and RecorderService started.
     */
    fun startTrip(startMode: StartMode) {
        if(!DiagnosisHelper.hasFineLocationPermission(DriveKit.applicationContext)){
            DriveKitLog.i("DriveKit Trip Analysis","Cannot start trip due to missing location permission")
            return
        }
        // A MANUAL start is the only mode that ignores activation hours.
        if (!WorkingHoursManager.isInActivationHours() && startMode !== StartMode.MANUAL ){
            DriveKitLog.i("DriveKit Trip Analysis","Cannot start trip due to activation hours")
            return
        }
        if (!TripAnalysisConfig.allowBeaconTripStart && startMode == StartMode.BEACON){
            return
        }
        // From Android 10, it refuses when, on Android 14 or later, GPS is not activated, or when
        // background location is not approved and the app is not in the foreground.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && (
                ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE && !DiagnosisHelper.isActivated(
                DriveKit.applicationContext, ConnectivityType.GPS)
                        ||
                        (!DiagnosisHelper.hasBackgroundLocationApproved(DriveKit.applicationContext) && !AppStateManager.isAppInForeground))
        )){
            DriveKitLog.i("DriveKit Trip Analysis", "Cannot start recorder because ForegroundService is not allowed with this user configuration.")
            return
        }
        this.startMode = startMode
        DriveKitLog.i("DriveKit Trip Analysis", "Start a trip with startMode : $startMode")
        val serviceIntent = Intent(
                DriveKit.applicationContext,
                RecorderService::class.java
        )
        if (TripAnalysisConfig.enableSharePosition){
            sharePosition = SharePositionSender(startMode)
        }
        // From Android 8 a service started from the background must be started as a foreground
        // service.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            DriveKit.applicationContext.startForegroundService(serviceIntent)
        } else {
            DriveKit.applicationContext.startService(serviceIntent)
        }
    }

    /**
     * Only notifies potentialTripStart listeners and does not start recording itself; it needs a
     * valid token, monitoring enabled and the INACTIVE state.
     */
    fun triggerPotentialTripStart(startMode : StartMode, fromBackground: Boolean) {
        if (!DriveKit.isTokenValid()) {
            return;
        }
        if (!TripAnalysisConfig.monitorPotentialTripStart) {
            return
        }
        if (stateManager.state !== State.INACTIVE) {
            return
        }
        // From the background, only GEOZONE and MANUAL skip the check that a foreground service
        // may be started.
        if (fromBackground && startMode !== StartMode.GEOZONE && startMode !== StartMode.MANUAL && !AutoStartUtils.isForegroundServiceStartAllowed()) {
            DriveKitLog.i(
                "DriveKit Trip Analysis",
                "Cannot trigger potentialTripStart : starting a foreground service on background was not allowed"
            )
            return
        }
        DriveKitLog.i(
            "DriveKit Trip Analysis",
            "Potential trip start triggered: " + startMode.name
        )
        TripAnalysisConfig.tripListeners.potentialTripStart(startMode)
    }

    /**
     * A timeout counts as an attempt, just like a detection, so handleBeaconScan advances the
     * unmatched count.
     */
    fun onBeaconScanTimeout() {
        BeaconScanner.restartScan(DriveKit.applicationContext)
        beaconScanIdle = true
        DriveKitLog.i("DriveKit Trip Analysis", "Beacon scan time out reached")
        handleBeaconScan()
    }

    fun registerAccessListener() {
        DriveKitAccess.addAccessRightListener(accessRightListener)
    }

    /**
     * Must be paired with unregisterSensorListeners, which removes the same two listener
     * instances.
     */
    fun registerSensorListeners() {
        gyroListener.let {
            SensorRegistry.addListener(it)
        }
        quaternionListener.let {
            SensorRegistry.addListener(it)
        }
    }

    fun unregisterSensorListeners(){
        gyroListener.let {
            SensorRegistry.removeListener(it)
        }
        quaternionListener.let {
            SensorRegistry.removeListener(it)
        }
    }

    /**
     * Cleared at the start of endTrip.
     */
    var endingTrip: RecorderSnapshot? = null

    /**
     * Runs the transition on the main looper, so updates posted from other threads are applied
     * there in the order they were posted.
     */
    fun postEvent(event: TripRecorder) {
        Handler(Looper.getMainLooper()).post { updateState(event) }
    }

    /**
     * Posts the trip built from the request, or cancels it when no fix was recorded. A post that
     * fails is kept for repost and reported as such.
     */
    fun endTrip(request: TripEndRequest) {
        endingTrip = null
        // With a buffered trip, the buffer is the first part and request.trip is passed as the
        // second; otherwise request.trip is sent alone with no second part.
        val firstPart = request.bufferedTrip ?: request.trip
        // Includes the call still in progress along with the finished ones; without a monitor the
        // list is null.
        firstPart.phoneCalls = phoneCallMonitor?.let { it.finishedCalls + listOfNotNull(it.currentCall) }
        // Building and posting happen in a coroutine, so endTrip returns before the trip is sent.
        DriveKitTripAnalysis.coroutineScope.launch {
            val post = TripRepostManager.buildPostGeneric(firstPart, request.bufferedTrip?.let { request.trip },
                request.stoppingDate, false, startMode != StartMode.MANUAL, true)
            if (post == null) {
                stateManager.cancelTrip(CancelTrip.NO_GPS_DATA)
            } else {
                // Success needs no action here; a failed post triggers tripSavedForRepost.
                TripPostManager.postTrip(post, {}, { TripAnalysisConfig.tripListeners.tripSavedForRepost() }, false)
                synchronized(lock) {
                    lock.notify()
                }
            }
        }
    }

    fun resetBeaconCancelled() {
        beaconTripCancelled = false
    }

    fun clearSharePosition() {
        sharePosition = null
    }

}
