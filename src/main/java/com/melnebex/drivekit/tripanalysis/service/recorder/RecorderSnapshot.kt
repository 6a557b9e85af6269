/*
 * Accumulates one trip part's GPS fixes in parallel lists, with each fix appending one entry to
 * every list so the indexes stay aligned. addLocation derives relative time, cumulative distance
 * and speed in km/h. For the current trip it also forwards the resulting point to the recorder,
 * crash detection and listeners. buildRoute turns the lists into a Route that carries on with the
 * later fixes of a following part, and copySnapshot makes an independent copy of the lists.
 */
package com.melnebex.drivekit.tripanalysis.service.recorder

import android.location.Location
import com.melnebex.drivekit.tripanalysis.TripAnalysisConfig
import com.melnebex.drivekit.tripanalysis.entity.Beacon
import com.melnebex.drivekit.tripanalysis.entity.Route
import com.melnebex.drivekit.tripanalysis.entity.TripPoint
import com.melnebex.drivekit.tripanalysis.service.crashdetection.CrashDetectionManager
import com.melnebex.drivekit.tripanalysis.service.phonecall.PhoneCall
import java.util.Date

/**
 * The fixes of one trip part, index-aligned: times in seconds since startTimeSeconds, speeds in
 * km/h, distances in metres since the first fix.
 */
internal class RecorderSnapshot {
    /**
     * Set by the first fix added; startTimeSeconds is that fix's time cut to whole seconds.
     */
    var startDate: Date? = null
    var startTimeSeconds: Long = 0
    var beacon: Beacon? = null
    var phoneCalls: List<PhoneCall>? = null
    val times = mutableListOf<Double>()
    val latitudes = mutableListOf<Double>()
    val longitudes = mutableListOf<Double>()
    val speeds = mutableListOf<Double>()
    val accuracies = mutableListOf<Double>()
    val altitudes = mutableListOf<Double>()
    val headings = mutableListOf<Double>()
    val distances = mutableListOf<Double>()
    val screenLocked = mutableListOf<Int>()
    val activities = mutableListOf<Int>()
    val gyroscopeNorms = mutableListOf<Int>()
    val angles = mutableListOf<List<Int>>()

    /**
     * Appends a fix. For the current trip it is also handed to the listeners, the crash detector,
     * the call monitor and the recorder state.
     */
    fun addLocation(location: Location, context: LocationContext, activity: Double, angleX: Short, angleY: Short,
                    angleZ: Short, gyroscopeNorm: Short, isCurrentTrip: Boolean) {
        if (startDate == null) {
            startDate = Date(location.time)
            startTimeSeconds = location.time / 1000
        }
        // Gives fractional seconds since the cut-off start: a first fix at 1000500 ms gives
        // startTimeSeconds 1000 and time 0.5.
        val time = location.time / 1000.0 - startTimeSeconds
        // The first fix adds no distance. Each later fix adds the straight-line metres from the
        // previous fix, read from the one-element array that distanceBetween fills.
        val step = if (latitudes.isEmpty()) 0.0 else FloatArray(1).also {
            Location.distanceBetween(latitudes.last(), longitudes.last(), location.latitude, location.longitude, it)
        }[0].toDouble()
        val distance = (distances.lastOrNull() ?: 0.0) + step
        // Location speed is in m/s, so 10 m/s is stored as 36 km/h.
        val speed = location.speed * 3.6
        times.add(time)
        latitudes.add(location.latitude)
        longitudes.add(location.longitude)
        speeds.add(speed)
        accuracies.add(location.accuracy.toDouble())
        altitudes.add(location.altitude)
        headings.add(location.bearing.toDouble())
        distances.add(distance)
        screenLocked.add(if (context.screenLocked) 1 else 0)
        activities.add(activity.toInt())
        gyroscopeNorms.add(gyroscopeNorm.toInt())
        angles.add(listOf(angleX.toInt(), angleY.toInt(), angleZ.toInt()))
        // Only the current trip's fixes reach the recorder, call monitor, crash detector,
        // listeners and state machine. The state update comes last, after the fix is already in
        // the lists.
        if (isCurrentTrip) {
            val tripPoint = TripPoint(location.latitude, location.longitude, speed, location.accuracy.toDouble(),
                location.altitude, distance, location.bearing.toDouble(), time)
            TripRecorderManager.lastTripPoint = tripPoint
            TripRecorderManager.lastEventTime = location.time
            TripRecorderManager.phoneCallMonitor?.updateCallState(time)
            CrashDetectionManager.onLocationUpdate(tripPoint, if (context.screenLocked) 1.0 else 0.0, context.callState, activity)
            TripAnalysisConfig.tripListeners.tripPoint(tripPoint)
            TripRecorderManager.stateManager.updateLocation(speed, distance, time, location.latitude, location.longitude,
                0.0, 0.0, location.altitude)
        }
    }

    /**
     * The route of this part, followed by the fixes of next that are later than its last one.
     */
    fun buildRoute(next: Route?): Route {
        // Times are made absolute again so they can be compared with the next part's gpsDate.
        val gpsDate = times.map { it + startTimeSeconds }
        // Finds the first index in next whose time is later than this part's last time. With this
        // part ending at 1050 and next gpsDate [1040, 1050, 1060], from is 2. It stays null when
        // next is null or no fix is later.
        val from = next?.gpsDate?.indexOfFirst { it > (gpsDate.lastOrNull() ?: Double.MIN_VALUE) }?.takeIf { it >= 0 }
        // Each list is copied, and next's entries from that index on are appended, so the merged
        // lists stay aligned when next's lists are aligned.
        fun <T> merge(own: List<T>, other: List<T>?): List<T> =
            if (from == null || other == null) own.toList() else own + other.subList(from, other.size)
        // Next's distances are shifted by this part's last distance: 300 m after a part that ends
        // at 1200 m becomes 1500 m.
        val lastDistance = distances.lastOrNull() ?: 0.0
        return Route(
            merge(gpsDate, next?.gpsDate),
            merge(latitudes, next?.latitude),
            merge(longitudes, next?.longitude),
            merge(speeds, next?.speed),
            merge(accuracies, next?.accuracy),
            merge(altitudes, next?.altitude),
            merge(headings, next?.heading),
            merge(distances, next?.distance?.map { it + lastDistance }),
            merge(screenLocked, next?.screenLocked),
            merge(activities, next?.activity),
            merge(gyroscopeNorms, next?.gyroscopeNorm),
            merge(angles, next?.angles)
        )
    }

    /**
     * The copy gets its own lists, so later appends to either snapshot do not show in the other;
     * the beacon and the list elements are shared.
     */
    fun copySnapshot(): RecorderSnapshot = RecorderSnapshot().also {
        it.startDate = startDate
        it.startTimeSeconds = startTimeSeconds
        it.beacon = beacon
        it.phoneCalls = phoneCalls?.toList()
        it.times.addAll(times)
        it.latitudes.addAll(latitudes)
        it.longitudes.addAll(longitudes)
        it.speeds.addAll(speeds)
        it.accuracies.addAll(accuracies)
        it.altitudes.addAll(altitudes)
        it.headings.addAll(headings)
        it.distances.addAll(distances)
        it.screenLocked.addAll(screenLocked)
        it.activities.addAll(activities)
        it.gyroscopeNorms.addAll(gyroscopeNorms)
        it.angles.addAll(angles)
    }
}
