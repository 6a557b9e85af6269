/*
 * Builds the trip upload payload from recorded snapshots and replays stored pending trips one
 * after another. buildPostGeneric combines the route, battery level, recorder state, account, an
 * itinerary (reverse-geocoded through buildItinerary when asked), phone calls clipped to the
 * trip's first recorded time and an optional logbook status from enabled working hours.
 * repostTrips walks a filename list by index: each readable trip is posted, and the success or
 * error callback relaunches repostTrips with index + 1, so posts run strictly in sequence and the
 * listener hears once the index passes the end.
 */
package com.melnebex.drivekit.tripanalysis.networking

import android.content.Intent
import android.content.IntentFilter
import com.android.volley.VolleyError
import com.melnebex.drivekit.core.DriveKit
import com.melnebex.drivekit.core.DriveKitLog
import com.melnebex.drivekit.core.DriveKitSharedPreferencesUtils
import com.melnebex.drivekit.core.geocoder.DKLocation
import com.melnebex.drivekit.core.geocoder.ReverseGeocoder
import com.melnebex.drivekit.tripanalysis.DriveKitTripAnalysis
import com.melnebex.drivekit.tripanalysis.TripAnalysisConfig
import com.melnebex.drivekit.tripanalysis.entity.Account
import com.melnebex.drivekit.tripanalysis.entity.ItineraryData
import com.melnebex.drivekit.tripanalysis.entity.LogbookType
import com.melnebex.drivekit.tripanalysis.entity.PhoneCallRequest
import com.melnebex.drivekit.tripanalysis.entity.PostGeneric
import com.melnebex.drivekit.tripanalysis.entity.PostGenericResponse
import com.melnebex.drivekit.tripanalysis.entity.PostLogbook
import com.melnebex.drivekit.tripanalysis.entity.Route
import com.melnebex.drivekit.tripanalysis.entity.SmartphoneData
import com.melnebex.drivekit.tripanalysis.listener.CheckRepostListener
import com.melnebex.drivekit.tripanalysis.service.recorder.RecorderSnapshot
import com.melnebex.drivekit.tripanalysis.service.recorder.TripRecorderManager
import com.melnebex.drivekit.tripanalysis.service.workinghours.DKWorkingHours
import com.melnebex.drivekit.tripanalysis.service.workinghours.WorkingHoursManager
import java.util.Calendar
import java.util.Date
import kotlin.math.max
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal object TripRepostManager {

    /**
     * Yields null when the first snapshot has no start date; otherwise the whole payload is built
     * inside the let, and the route joins the first part with the optional last part.
     */
    suspend fun buildPostGeneric(
        firstTripPart: RecorderSnapshot,
        lastTripPart: RecorderSnapshot?,
        endDate: Date,
        fatigue: Boolean,
        startDetection: Boolean,
        withAddress: Boolean
    ): PostGeneric? = firstTripPart.startDate?.let { startDate ->
        val route = firstTripPart.buildRoute(lastTripPart?.buildRoute(null))
        // Battery level in percent, -1 when it cannot be read
        val batteryStatus: Intent = DriveKit.applicationContext.registerReceiver(
            null, IntentFilter("android.intent.action.BATTERY_CHANGED")
        )!!
        val level = batteryStatus.getIntExtra("level", -1)
        val scale = batteryStatus.getIntExtra("scale", -1)
        // Float division keeps the percentage from truncating: level 45 with scale 50 gives 45 /
        // 50 * 100 = 90, while integer division would give 0.
        val batteryLevel = if (level != -1 && scale != -1) (level.toFloat() / scale * 100).toInt() else -1
        val smartphone = SmartphoneData(
            startDate, endDate, TripRecorderManager.startMode.intValue, batteryLevel,
            startDetection, fatigue, beaconState = TripRecorderManager.beaconState.firstBeacon,
            bluetoothDeviceData = TripRecorderManager.recorderState.firstDevice, connectedCarData = TripRecorderManager.connectedCarData,
            localTripId = TripRecorderManager.currentTripId
        )
        return PostGeneric(
            route,
            Account(apiKey = DriveKit.config.apiKey!!, userId = DriveKit.config.userId!!, vehicleId = TripAnalysisConfig.vehicleId),
            smartphone,
            TripAnalysisConfig.vehicle,
            buildItinerary(route, firstTripPart, withAddress),
            DriveKitTripAnalysis.getTripMetaData(),
            firstTripPart.phoneCalls?.mapNotNull { event ->
                val eventEnd = event.endTime ?: firstTripPart.times.last()
                // A call still open at the end gets the snapshot's last recorded time as its end;
                // calls ending at or before the first recorded time are dropped.
                if (eventEnd > firstTripPart.times.first()) {
                    // The start is clamped to the trip: a call starting at 100 with a first
                    // recorded time of 150 is sent as starting at 150. A positive hold percentage
                    // becomes a plain true flag.
                    PhoneCallRequest(
                        max(event.startTime, firstTripPart.times.first()),
                        eventEnd,
                        event.callStatus.name,
                        event.audioSystem.name,
                        event.inputDeviceTypes,
                        event.outputType,
                        event.productName,
                        event.deviceClass,
                        event.holdPercent > 0
                    )
                } else null
            } ?: listOf(),
            DriveKitSharedPreferencesUtils.getSerializable("drivekit-working-hours", DKWorkingHours::class.java)
                ?.takeIf { it.enable }?.let {
                    // Reached only when working-hours settings are stored and enabled; the type is
                    // worked out from the time of the recorder's last event, and a null or UNKNOWN
                    // type leaves the logbook out.
                    val calendar = Calendar.getInstance()
                        .apply { timeInMillis = TripRecorderManager.lastEventTime }
                    WorkingHoursManager.getLogbookType(calendar)?.let { logbookType ->
                        return@let if (logbookType != LogbookType.UNKNOWN) PostLogbook(logbookType.status) else null
                    }
                }
        )
    }

    /**
     * The start date is force-unwrapped, so callers must pass a snapshot whose start date is set,
     * as buildPostGeneric ensures. The route needs at least one point, since first() and last()
     * throw on empty lists.
     */
    suspend fun buildItinerary(route: Route, firstTripPart: RecorderSnapshot, withAddress: Boolean) =
        ItineraryData(firstTripPart.startDate!!).also { itinerary ->
            if (withAddress) {
                ReverseGeocoder.getAddressesKtx(
                    DriveKit.applicationContext, listOf(
                        DKLocation(route.latitude.first(), route.longitude.first()),
                        DKLocation(route.latitude.last(), route.longitude.last())
                    )
                ) { addresses ->
                    addresses[0].let {
                        // Address index 0 is the departure point; a null entry leaves the
                        // departure fields null.
                        itinerary.departureAddress = it?.address
                        itinerary.departureCity = it?.city
                    }
                    // Index 1 matches the route's last point, the arrival.
                    addresses[1].let {
                        itinerary.arrivalAddress = it?.address
                        itinerary.arrivalCity = it?.city
                    }
                }
            }
        }

    internal suspend fun repostTrips(
        filenames: List<String>,
        index: Int,
        listener: CheckRepostListener
    ) {
        // Ends the chain: the listener is called once, when every filename has been handled,
        // including for an empty list.
        if (index >= filenames.size) {
            listener.onCheckRepostFinished()
        } else {
            // The filename doubles as the trip id used for reading and logging.
            val tripId = filenames[index]
            // The pending trip is read on the IO dispatcher so file access stays off the caller's
            // thread.
            withContext(Dispatchers.IO) {
                PendingTripReader(tripId).readPendingTrip()
            }?.let { generic ->
                DriveKitLog.i("DriveKit Trip Analysis", "Reposting trip : $tripId")
                // The next index is not started here; it waits for one of the callbacks, keeping a
                // single post in flight.
                TripPostManager.postTrip(
                    generic,
                    onResponse = { onRepostSuccess(filenames, index, listener, it) },
                    onError = { onRepostError(filenames, index, listener, it) },
                    isRepost = true
                )
            } ?: repostTrips(filenames, index + 1, listener)
        }
    }

    private fun onRepostError(
        filenames: List<String>,
        index: Int,
        listener: CheckRepostListener,
        error: VolleyError?
    ) {
        // Logs only when the error carries a message, but the repost continues either way.
        error?.localizedMessage?.let {
            DriveKitLog.e("DriveKit Trip Analysis", "Failed to repost trip ${filenames[index]} : $it")
        }
        // The failed trip is queued again so a later repost can retry it, and the loop moves on.
        TripPostManager.enqueueRepost(filenames[index])
        DriveKitTripAnalysis.coroutineScope.launch {
            repostTrips(filenames, index + 1, listener)
        }
    }

    private fun onRepostSuccess(
        filenames: List<String>,
        index: Int,
        listener: CheckRepostListener,
        postGenericResponse: PostGenericResponse
    ) {
        // The response body is not used; success only advances the loop on the IO dispatcher.
        DriveKitTripAnalysis.coroutineScope.launch(Dispatchers.IO) {
            repostTrips(filenames, index + 1, listener)
        }
    }
}
