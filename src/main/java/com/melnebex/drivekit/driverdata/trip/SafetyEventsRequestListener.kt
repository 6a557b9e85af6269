/*
 * Converts the safety events returned for one itinerary into database SafetyEvent entities, saves
 * them and attaches them to the stored trip before reporting that trip to the listener. The work
 * runs in a coroutine. The local trip with the same itinId is looked up first, and the events are
 * saved only if that trip exists. The listener gets null both when the request fails and when no
 * local trip matches.
 */
package com.melnebex.drivekit.driverdata.trip

import com.melnebex.drivekit.core.DriveKitLog
import com.melnebex.drivekit.core.networking.RequestError
import com.melnebex.drivekit.core.networking.RequestListener
import com.melnebex.drivekit.dbtripaccess.DbTripAccess
import com.melnebex.drivekit.driverdata.DriveKitDriverData
import com.google.gson.reflect.TypeToken
import com.melnebex.drivekit.driverdata.SafetyEventsSyncTripListener
import kotlinx.coroutines.launch

internal class SafetyEventsRequestListener(private val itinId: String,
                                           private val listener: SafetyEventsSyncTripListener.SafetyEventsTripListener
) : RequestListener<List<SafetyEvent>>(object : TypeToken<List<SafetyEvent>>() {}.type) {
    override fun onResponse(response: List<SafetyEvent>) {
        DriveKitDriverData.coroutineScope.launch {
            val trip = DriveKitDriverData.tripsQuery()
                .whereEqualTo("itinId", itinId)
                .queryOne()
                .executeOneTripKtx()
            // With no local trip, the response is dropped and no event is saved.
            if (trip == null) {
                listener.onResult(null)
            } else {
                // The fully qualified name tells the database entity apart from this package's
                // response class SafetyEvent. Each entity is tagged with itinId, and an empty
                // response still yields an empty list that is saved and assigned.
                val safetyEvents = mutableListOf<com.melnebex.drivekit.databaseutils.entity.SafetyEvent>()
                for (event in response) {
                    safetyEvents.add(
                        com.melnebex.drivekit.databaseutils.entity.SafetyEvent(itinId,
                            event.velocity,
                            event.value,
                            event.type,
                            event.time,
                            event.longitude,
                            event.level,
                            event.latitude,
                            event.heading,
                            event.elevation,
                            event.distance)
                    )
                }
                DbTripAccess.saveSafetyEventsKtx(safetyEvents)
                // The trip's events are set to the saved list before conversion, so the returned
                // Trip carries the events just received.
                trip.safetyEvents = safetyEvents
                listener.onResult(trip.toTrip())
            }
        }
    }

    override fun onErrorResponse(statusCode: Int, errorType: RequestError, message: String) {
        DriveKitLog.e(
            "DriveKit Driver Data",
            "Failed to get safety indexes with status code : $statusCode, errorType : $errorType and message : $message"
        )
        listener.onResult(null)
    }
}
