/*
 * Detects likely vehicle crashes from phone motion sensors during a trip and uploads a snapshot of
 * the sensor and GPS data around each one. startCrashDetection registers a sensor callback that
 * fills the buffers of a CrashDetectionBuffers object, and onLocationUpdate adds one GPS-side
 * entry per location fix. When squared linear acceleration stays above a threshold for 40 ms, the
 * state moves to CrashDetected. The callback then freezes buffer snapshots at 10 s and 20 s, and
 * buildGps and buildMovements turn them into a CrashDetectionData payload. The payload is posted
 * at once if the trip recorder was in an active state, otherwise it is queued in pendingCrashes,
 * and stopCrashDetection returns everything to Idle.
 */
package com.melnebex.drivekit.tripanalysis.service.crashdetection

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorManager
import com.melnebex.drivekit.core.DKDeviceIdManager
import com.melnebex.drivekit.core.DriveKit
import com.melnebex.drivekit.core.DriveKitLog
import com.melnebex.drivekit.core.access.AccessType
import com.melnebex.drivekit.core.access.DriveKitAccess
import com.melnebex.drivekit.core.extension.DKDateUtils
import com.melnebex.drivekit.core.extension.reduceAccuracy
import com.melnebex.drivekit.core.networking.Method
import com.melnebex.drivekit.core.networking.NetworkingTaskManager
import com.melnebex.drivekit.core.networking.RequestListener
import com.melnebex.drivekit.core.sensor.SensorType
import com.melnebex.drivekit.tripanalysis.DriveKitTripAnalysis
import com.melnebex.drivekit.tripanalysis.TripAnalysisConfig
import com.melnebex.drivekit.tripanalysis.entity.CrashDetectionCallState
import com.melnebex.drivekit.tripanalysis.entity.CrashDetectionData
import com.melnebex.drivekit.tripanalysis.entity.Gps
import com.melnebex.drivekit.tripanalysis.entity.GyroscopeData
import com.melnebex.drivekit.tripanalysis.entity.Movements
import com.melnebex.drivekit.tripanalysis.entity.Parameters
import com.melnebex.drivekit.tripanalysis.entity.SensorEventData
import com.melnebex.drivekit.tripanalysis.entity.TripPoint
import com.melnebex.drivekit.tripanalysis.model.crashdetection.DKCrashInfo
import com.melnebex.drivekit.tripanalysis.service.crashdetection.feedback.CrashFeedbackManager
import com.melnebex.drivekit.tripanalysis.service.phonecall.AudioSystem2
import com.melnebex.drivekit.tripanalysis.service.recorder.TripRecorderManager
import com.melnebex.drivekit.tripanalysis.service.sensor.SensorDataProcessor
import com.melnebex.drivekit.tripanalysis.service.sensor.SensorRegistry
import com.melnebex.drivekit.tripanalysis.utils.MathUtils
import com.melnebex.drivekit.tripanalysis.utils.QuaternionConverter
import java.math.BigDecimal
import java.math.RoundingMode
import java.util.Date
import kotlin.math.pow
import kotlin.math.roundToInt

/**
 * Singleton whose fields are shared by the sensor callback, onLocationUpdate and the start and
 * stop calls, so all detection state lives here rather than in instances.
 */
internal object CrashDetectionManager {
    /**
     * Guards pendingCrashes, which both the sensor callback and stopCrashDetection modify.
     */
    val pendingLock = Any()

    /**
     * Moves from Idle to Stopped on start, from Stopped to CrashDetected on a crash, back to
     * Stopped once the payload is built, and to Idle on stop. Stopped is the armed, listening
     * state.
     */
    var state: CrashDetectionState = CrashDetectionState.Idle.instance
    var sensorListener: SensorDataProcessor? = null
    var tripId: String? = null
    /**
     * Holds crashes detected while the trip recorder was not in an active state; they are only
     * kept here and are discarded by stopCrashDetection.
     */
    val pendingCrashes = mutableListOf<CrashDetectionData>()
    /**
     * Decides whether a finished crash is posted or queued. It is set at detection time and can
     * only be raised to true during the post-crash window.
     */
    var inVehicle = false
    /**
     * Null while Idle, in which case onLocationUpdate and the sensor callback do not touch any
     * buffers.
     */
    var currentDetector: CrashDetectionBuffers? = null

    /**
     * Only the accelerometer and linear acceleration sensors are checked; the gyroscope, pressure
     * and quaternion types requested by the callback are not.
     */
    fun areRequiredSensorsAvailable(): Boolean {
        val sensorManager = DriveKit.applicationContext
            .getSystemService(Context.SENSOR_SERVICE) as SensorManager
        val hasAccelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) != null
        val hasLinearAccel = sensorManager.getDefaultSensor(Sensor.TYPE_LINEAR_ACCELERATION) != null

        val available = hasAccelerometer && hasLinearAccel
        if (!available) {
            DriveKitLog.e(
                "DriveKit Trip Analysis",
                "Accelerometer and/or Linear Acceleration sensor not available"
            )
        }
        return available
    }

    /**
     * Each guard returns silently and leaves the state unchanged, so a call while already running,
     * a disabled config flag, missing access or unreliable sensors all make this a no-op.
     */
    fun startCrashDetection(localTripId: String) {
        if (state != CrashDetectionState.Idle.instance) return
        if (!TripAnalysisConfig.crashDetection) return
        if (!DriveKitAccess.hasAccess(AccessType.CRASH_DETECTION)) return
        if (!DKDeviceIdManager().sensorsReliable) return
        DriveKitLog.i("DriveKit Trip Analysis", "Start CrashDetection")
        tripId = localTripId
        // A fresh buffer set per session keeps data from an earlier trip out of a new crash
        // payload.
        currentDetector = CrashDetectionBuffers()
        state = CrashDetectionState.Stopped.instance

        sensorListener = object : SensorDataProcessor {
            override fun onSensorEvent(
                accelerationSensor: SensorEventData?,
                accelerometerLinearSensor: SensorEventData?,
                gyroscopeSensor: SensorEventData?,
                linearAccelerationSensor: SensorEventData?,
                shockSensor: Int?,
                timestamp: Long
            ) {
                // Events missing any of these three sensors are dropped entirely: they are neither
                // buffered nor checked for a crash.
                if (accelerationSensor != null && accelerometerLinearSensor != null && linearAccelerationSensor != null) {
                    // Samples are buffered in every non-Idle state, including the post-crash
                    // window, so later snapshots contain data after the impact. Shock values are
                    // appended only when present, so shortValues can be shorter than timestamps;
                    // gyroscope values collect in pendingValues until onLocationUpdate drains
                    // them.
                    currentDetector?.apply {
                        timestamps.add(timestamp)
                        accelerationData.add(accelerationSensor)
                        shockSensor?.let { shortValues.add(it.toShort()) }
                        gyroscopeSensor?.let { pendingValues.add(it) }
                        this.linearAccelerationData.add(linearAccelerationSensor)
                    }

                    val currentState = state
                    if (currentState == CrashDetectionState.Idle.instance) return

                    if (currentState == CrashDetectionState.Stopped.instance) {
                        val isCrash = when (state) {
                            CrashDetectionState.Stopped.instance -> {
                                val start = CrashThresholds.lastCrashTimestamp

                                // Comparing the squared magnitude against crashAccelerationSquared
                                // avoids a square root; for x=30, y=40, z=0 the value is 2500.
                                val linearAccelerationSquared = accelerometerLinearSensor.x.pow(
                                    2
                                ) + accelerometerLinearSensor.y.pow(2) + accelerometerLinearSensor.z.pow(
                                    2
                                )

                                // A crash needs the threshold to be exceeded for at least 40 ms
                                if (linearAccelerationSquared >= CrashThresholds.crashAccelerationSquared) {
                                    // The first sample above the threshold only records the
                                    // wall-clock start and returns false. Later samples still
                                    // above it report a crash once 40 ms have passed since that
                                    // start, so a start of 1000 and a current time of 1045 gives
                                    // true.
                                    when (start) {
                                        null -> {
                                            CrashThresholds.lastCrashTimestamp =
                                                System.currentTimeMillis()
                                            false
                                        }

                                        else -> System.currentTimeMillis() - start >= 40.0
                                    }
                                } else {
                                    // Any sample under the threshold resets the run, so the 40 ms
                                    // must be continuous.
                                    CrashThresholds.lastCrashTimestamp = null
                                    false
                                }
                            }
                            else -> false
                        }

                        if (isCrash) {
                            // Whether the recorder is active is captured at the moment of impact.
                            inVehicle = TripRecorderManager.stateManager.state in CrashDetectionStates.activeStates
                            state = CrashDetectionState.CrashDetected(System.currentTimeMillis())
                        }
                        // Nothing more happens on the detecting sample; post-crash collection
                        // begins with the next event.
                        return
                    }

                    if (currentState is CrashDetectionState.CrashDetected) {
                        // A trip that becomes active within the window after the crash still
                        // counts, so the crash is posted rather than queued.
                        if (!inVehicle && TripRecorderManager.stateManager.state in CrashDetectionStates.activeStates) {
                            inVehicle = true
                        }
                        val currentTimestamp = System.currentTimeMillis()
                        currentDetector?.apply {
                            // Buffers are frozen once enough data after the crash has been recorded
                            if (currentTimestamp - currentState.timestamp > 20000 && listener == null) {
                                listener =
                                    GpsBuffers(
                                        gyroscopeTimestamps.snapshot(),
                                        tripPoints.snapshot(),
                                        speeds.snapshot(),
                                        callStates.snapshot(),
                                        accuracies.snapshot(),
                                    )
                            }

                            if (currentTimestamp - currentState.timestamp > 20000 && recorder == null) {
                                recorder =
                                    RotationsBuffer(
                                        gyroscopeData.snapshot()
                                    )
                            }

                            if (currentTimestamp - currentState.timestamp > 10000 && handler == null) {
                                handler =
                                    ImuBuffers(
                                        timestamps.snapshot(),
                                        accelerationData.snapshot(),
                                        linearAccelerationData.snapshot(),
                                        shortValues.snapshot(),
                                    )
                            }

                            // The payload is built on the first sensor event after all three
                            // snapshots exist, so it is only finished while usable sensor events
                            // keep arriving.
                            if (listener != null && handler != null && recorder != null) {
                                // Returning to Stopped before building the payload rearms
                                // detection for the next crash.
                                state = CrashDetectionState.Stopped.instance
                                val timestampBis = currentState.timestamp
                                currentDetector?.let {
                                    val listener = it.listener
                                    val handler = it.handler
                                    val recorder = it.recorder
                                    val crashTripId = tripId
                                    // If tripId is null, no payload is built.
                                    if (listener != null && handler != null && recorder != null && crashTripId != null) {
                                        // Parameters carry the trip id, the crash time and
                                        // TripRecorderManager.lastEventTime, both times formatted
                                        // with DKDateUtils.toDriveKitBackendFormat.
                                        val parameters = Parameters(
                                            crashTripId,
                                            DKDateUtils.toDriveKitBackendFormat(
                                                Date(timestampBis)
                                            ),
                                            DKDateUtils.toDriveKitBackendFormat(
                                                Date(TripRecorderManager.lastEventTime)
                                            )
                                        )
                                        val gps = buildGps(timestampBis, listener)
                                        val movements = buildMovements(
                                            timestampBis,
                                            handler,
                                            recorder
                                        )

                                        val detectionData = CrashDetectionData(
                                            parameters,
                                            gps,
                                            movements,
                                            tripMetaData = DriveKitTripAnalysis.getTripMetaData()
                                        )

                                        // Clearing the snapshots lets the next crash take its own.
                                        // Resetting lastCrashTimestamp makes its threshold run
                                        // start fresh.
                                        it.listener = null
                                        it.recorder = null
                                        it.handler = null
                                        CrashThresholds.lastCrashTimestamp = null

                                        if (inVehicle) {
                                            postCrashDetection(detectionData)
                                        } else {
                                            synchronized(pendingLock) {
                                                pendingCrashes.add(detectionData)
                                                DriveKitLog.i(
                                                    "DriveKit Trip Analysis",
                                                    "New crash detection in pending : ${detectionData.parameters.date}"
                                                )
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // Requests five sensor types from the registry, although only three are required for
            // an event to be used.
            override fun getSensorTypes(): Set<SensorType> =
                setOf(
                    SensorType.ACCELEROMETER,
                    SensorType.LINEAR_ACCELERATION,
                    SensorType.GYROSCOPE,
                    SensorType.PRESSURE,
                    SensorType.QUATERNION
                )
            override fun getSamplingPeriod(): Int = 100
        }
        // The instance is kept in sensorListener so stopCrashDetection can remove this same
        // object.
        SensorRegistry.addListener(sensorListener!!)
    }

    /**
     * Posts one crash payload. When the server answers with content, it notifies trip listeners
     * and shows or queues crash feedback.
     */
    fun postCrashDetection(crashDetectionData: CrashDetectionData) {
        val listener = CrashDetectionRequestListener(object : CrashResponseListener {
            override fun receivedContent(crashDetectionResponse: CrashDetectionResponse?) {
                // The key is rebuilt from the same date string used at registration, so the
                // listener is removed on every response. A null response stops here.
                NetworkingTaskManager.unregisterRequestListener("drivekit-post-crash-" + crashDetectionData.parameters.date)
                if (crashDetectionResponse != null) {
                    val crashInfo =
                        DKCrashInfo(
                            crashDetectionResponse.crashId,
                            crashDetectionResponse.date,
                            crashDetectionResponse.status,
                            crashDetectionResponse.probability,
                            crashDetectionResponse.latitude,
                            crashDetectionResponse.longitude,
                            crashDetectionResponse.velocity
                        )

                    TripAnalysisConfig.tripListeners.crashDetected(crashInfo)

                    // Only one feedback alert is shown at a time; crashes arriving while one is
                    // showing are appended to CrashFeedbackManager.pendingListeners under its
                    // lock.
                    if (!CrashFeedbackManager.alertShowing) {
                        CrashFeedbackManager.launchFeedbackIfAllowed(crashInfo)
                    } else {
                        synchronized(CrashFeedbackManager.lock) {
                            DriveKitLog.i(
                                "DriveKit Trip Analysis",
                                "Crash Feedback already running, added to pending list"
                            )
                            CrashFeedbackManager.pendingListeners.add(crashInfo)
                        }
                    }
                }
            }
        })
        // The listener is registered under the same key passed to addRequest below, before the
        // request is queued, so the response can be routed to it.
        NetworkingTaskManager.registerRequestListener(
            "drivekit-post-crash-" + crashDetectionData.parameters.date, listener as RequestListener<Any>
        )
        var url = DriveKit.config.baseUrl
        // In sandbox mode a fixed crash host replaces the configured base URL; in both cases
        // /v1/crash is appended.
        if (DriveKit.config.sandboxMode) {
            url = "https://develop-crash.example"
        }
        url += "/v1/crash"
        val header: MutableMap<String, String> = HashMap()
        // Throws a NullPointerException when no API key is configured, before any request is
        // queued.
        header["MelneBex-API-Key"] = DriveKit.config.apiKey!!

        // The body is the CrashDetectionData object, and the request times out after 30000 ms.
        NetworkingTaskManager.addRequest(
            Method.POST,
            url,
            "drivekit-post-crash-" + crashDetectionData.parameters.date,
            header,
            null,
            crashDetectionData,
            true,
            timeout = 30000
        )
    }

    /**
     * Called for each location fix. Every call appends exactly one entry to each of the six
     * GPS-side buffers, which keeps them index-aligned for buildGps; screenLocked goes into speeds
     * and activity into accuracies.
     */
    internal fun onLocationUpdate(
        tripPoint: TripPoint,
        screenLocked: Double,
        callState: CrashDetectionCallState,
        activity: Double
    ) {
        currentDetector?.apply {
            val timestamp = System.currentTimeMillis()
            // Gyroscope samples gathered since the previous fix are copied and then cleared, so
            // each GyroscopeData holds one interval between fixes, stamped with the fix time. The
            // copy matters because clearing would otherwise empty the stored list.
            val data = GyroscopeData(timestamp, ArrayList(pendingValues))
            pendingValues.clear()
            gyroscopeData.add(data)
            gyroscopeTimestamps.add(timestamp)
            tripPoints.add(tripPoint)
            speeds.add(screenLocked)
            callStates.add(callState)
            accuracies.add(activity)
        }
    }

    /**
     * Returns at once when already Idle, so repeated calls are harmless.
     */
    internal fun stopCrashDetection() {
        if (state == CrashDetectionState.Idle.instance) return
        DriveKitLog.i("DriveKit Trip Analysis", "Stop CrashDetection")
        CrashThresholds.lastCrashTimestamp = null
        this.currentDetector = null
        this.tripId = null
        this.state = CrashDetectionState.Idle.instance
        // Buffers and state are cleared before the listener is removed, so an event delivered in
        // between finds a null currentDetector and Idle state and does nothing.
        this.sensorListener?.let { SensorRegistry.removeListener(it) }
        synchronized(pendingLock) {
            this.pendingCrashes.clear()
        }
    }

    /**
     * Keeps only buffered fixes whose timestamps fall inside the window, converts them into
     * parallel lists, and summarises the call states.
     */
    fun buildGps(timestamp: Long, savedGpsBuffers: GpsBuffers): Gps {
        val gpsTimeOffsets = mutableListOf<Float>()
        val gpsLatitudes = mutableListOf<Double>()
        val gpsLongitudes = mutableListOf<Double>()
        val gpsSpeeds = mutableListOf<Float>()
        val gpsHeadings = mutableListOf<Float>()
        val gpsAccuracies = mutableListOf<Float>()
        val gpsElevations = mutableListOf<Float>()
        val locked = mutableListOf<Short>()
        val activities = mutableListOf<Short>()
        val callStates = mutableListOf<CrashDetectionCallState>()

        var firstGpsTimestamp: Long? = null

        // GPS points are kept 20 s around the crash, rounded to the second
        val windowStart = (timestamp / 1000 - 20) * 1000
        // For a timestamp of 125_700 the window is 105_000..145_000 inclusive; integer division
        // drops the milliseconds before the 20 s are applied.
        val windowEnd = (timestamp / 1000 + 20) * 1000

        savedGpsBuffers.timestamps.forEachIndexed { index, entryTimestamp ->
            if (entryTimestamp !in windowStart..windowEnd) return@forEachIndexed
            // Offsets are seconds from the first kept fix, with two decimals: a fix 1_234 ms later
            // gives 1.23, and the first kept fix gets 0.
            firstGpsTimestamp?.let { firstTs ->
                val offsetSeconds =
                    BigDecimal(((entryTimestamp - firstTs) / 1000f).toDouble()).setScale(2, RoundingMode.HALF_UP)
                        .toFloat()
                gpsTimeOffsets.add(offsetSeconds)
            } ?: run {
                gpsTimeOffsets.add(0f)
                firstGpsTimestamp = entryTimestamp
            }
            // The same index is used in every buffer, relying on onLocationUpdate appending to all
            // of them together.
            val tp = savedGpsBuffers.tripPoints[index]
            gpsLatitudes.add(tp.latitude.reduceAccuracy(6))
            gpsLongitudes.add(tp.longitude.reduceAccuracy(6))
            gpsSpeeds.add(tp.speed.reduceAccuracy(2).toFloat())
            gpsHeadings.add(tp.heading.reduceAccuracy(3).toFloat())
            gpsAccuracies.add(tp.accuracy.reduceAccuracy(2).toFloat())
            gpsElevations.add(tp.elevation.reduceAccuracy(1).toFloat())
            callStates.add(savedGpsBuffers.callStates[index])
            // Screen-lock and activity values are truncated to Short by way of Int.
            locked.add(savedGpsBuffers.screenLocked[index].toInt().toShort())
            activities.add(savedGpsBuffers.activities[index].toInt().toShort())
        }

        var audioSystemWithGps: AudioSystem2 = AudioSystem2.UNKNOWN
        var isInCallWithGps = false
        val phoneStatesWithGps = mutableListOf<Short>()
        val callKindsWithGps = mutableListOf<String>()

        // A call is a run of CALLING states between NO_CALL states, and its kind is the last
        // non-null audio system seen in it. NO_CALL, CALLING(A), CALLING(null), NO_CALL gives
        // phone states 0,1,1,0 and one call kind, A. Other states add nothing, so phone states can
        // be fewer than kept fixes.
        callStates.forEach { state ->
            when (state) {
                CrashDetectionCallState.NO_CALL -> {
                    phoneStatesWithGps.add(0)
                    if (isInCallWithGps) callKindsWithGps.add(audioSystemWithGps.name)
                    audioSystemWithGps = AudioSystem2.UNKNOWN
                    isInCallWithGps = false
                }

                is CrashDetectionCallState.CALLING -> {
                    phoneStatesWithGps.add(1)
                    state.audioSystem?.let {
                        // AudioSystem2.valueOf throws IllegalArgumentException for a name that is
                        // not one of its constants.
                        audioSystemWithGps = AudioSystem2.valueOf(it)
                    }
                    isInCallWithGps = true
                }

                else -> {}
            }
        }

        // Closes a call still in progress at the end of the window.
        if (isInCallWithGps) callKindsWithGps.add(audioSystemWithGps.name)

        return Gps(
            time = gpsTimeOffsets,
            latitudes = gpsLatitudes,
            longitudes = gpsLongitudes,
            speed = gpsSpeeds,
            heading = gpsHeadings,
            accuracy = gpsAccuracies,
            altitude = gpsElevations,
            screenLocked = locked,
            isInCallWithScreen = phoneStatesWithGps,
            callKind = callKindsWithGps,
            activity = activities,
        )
    }

    /**
     * Builds the motion part of the payload. It uses accelerometer samples from 5 s before to 10 s
     * after the crash, gyroscope variability from 20 s around it, and angles from the linear
     * acceleration entries.
     */
    private fun buildMovements(
        timestamp: Long,
        handler: ImuBuffers,
        recorder: RotationsBuffer
    ): Movements {
        val timeOffsets = mutableListOf<Short>()
        val accelerationsX = mutableListOf<Short>()
        val accelerationsY = mutableListOf<Short>()
        val accelerationsZ = mutableListOf<Short>()
        val quaternions = mutableListOf<SensorEventData>()
        val gyroscopeEvents = mutableListOf<List<SensorEventData>>()
        val shortValues = mutableListOf<Short>()

        // Accelerometer samples are kept from 5 s before to 10 s after the crash
        val accelerationWindowStart = timestamp - 5000
        // For a crash at 50_000, accelerometer samples from 45_000 to 60_000 inclusive are kept.
        val accelerationWindowEnd = 10000 + timestamp
        // Gyroscope samples are kept 20 s around the crash, rounded to the second
        val gyroscopeWindowStart = (timestamp / 1000 - 20) * 1000
        val gyroscopeWindowEnd = (timestamp / 1000 + 20) * 1000

        var firstTimestamp: Long? = null
        handler.timestamps.forEachIndexed { index, entryTimestamp ->
            if (entryTimestamp !in accelerationWindowStart..accelerationWindowEnd) return@forEachIndexed
            val first = firstTimestamp
            if (first != null) {
                // Offsets are milliseconds from the first kept sample, capped at 32000 so they fit
                // in a Short.
                timeOffsets.add((entryTimestamp - first).coerceAtMost(32000L).toInt().toShort())
            } else {
                timeOffsets.add(0)
                firstTimestamp = entryTimestamp
            }
            // Accelerations are stored in milli-g
            val accelerationX = handler.accelerationData[index].x / 9.81f
            // Values are in units of 9.81 times 1000: x = 19.62 gives 2 and then 2000. The upper
            // cap is 32000.
            accelerationsX.add((accelerationX * 1000f).coerceAtMost(32000f).toInt().toShort())
            accelerationsY.add(
                (handler.accelerationData[index].y / 9.81f * 1000f).coerceAtMost(32000f).toInt().toShort()
            )
            accelerationsZ.add(
                (handler.accelerationData[index].z / 9.81f * 1000f).coerceAtMost(32000f).toInt().toShort()
            )
            // Only these two buffers are bounds-checked; timestamps and accelerationData share
            // indices because the callback appends to them together. shortValues is shorter when
            // shock values were missing.
            if (index < handler.linearAccelerationData.size) {
                quaternions.add(handler.linearAccelerationData[index])
            }
            if (index < handler.shortValues.size) {
                shortValues.add(handler.shortValues[index])
            }
        }

        // Each kept GyroscopeData becomes one entry, holding the samples between two location
        // fixes.
        recorder.gyroscopeData.forEach { data ->
            if (data.timestamp in gyroscopeWindowStart..gyroscopeWindowEnd) {
                gyroscopeEvents.add(data.gyroscopeSensorEventList)
            }
        }

        val firstAngles = mutableListOf<Short>()
        val secondAngles = mutableListOf<Short>()
        val thirdAngles = mutableListOf<Short>()
        // Each entry's x, y, z and w are converted to Euler angles with QuaternionConverter, then
        // to the units returned by MathUtils.radiansToDecidegrees.
        quaternions.forEach { quaternion ->
            val angles = QuaternionConverter.quaternionToEuler(
                quaternion.x,
                quaternion.y,
                quaternion.z,
                quaternion.w
            )
            firstAngles.add(MathUtils.radiansToDecidegrees(angles.first))
            secondAngles.add(MathUtils.radiansToDecidegrees(angles.second))
            thirdAngles.add(MathUtils.radiansToDecidegrees(angles.third))
        }

        val gyroscopeNorms = mutableListOf<Short>()
        // Each interval's value is the sum of its per-axis standard deviations, multiplied by 10
        // and rounded: 0.5, 0.4 and 0.33 give 12. An interval with no samples gives 0.
        gyroscopeEvents.forEach { gyroDataList ->
            val value = if (gyroDataList.isEmpty()) {
                0.0
            } else {
                MathUtils.standardDeviation(gyroDataList.map { it.x }) +
                    MathUtils.standardDeviation(gyroDataList.map { it.y }) +
                    MathUtils.standardDeviation(gyroDataList.map { it.z })
            }
            gyroscopeNorms.add((value * 10).roundToInt().toShort())
        }

        return Movements(
            timeOffsets,
            accelerationsX,
            accelerationsY,
            accelerationsZ,
            firstAngles,
            secondAngles,
            thirdAngles,
            gyroscopeNorms,
            shortValues
        )
    }

    /**
     * Callback that postCrashDetection passes to CrashDetectionRequestListener; the response
     * argument may be null.
     */
    interface CrashResponseListener {
        fun receivedContent(crashDetectionResponse: CrashDetectionResponse?)
    }
}
