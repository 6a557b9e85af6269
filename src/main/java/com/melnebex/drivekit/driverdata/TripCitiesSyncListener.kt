/*
 * Relays whether a trip's cities were updated to a TripCitiesQueryListener, after unregistering
 * the request listener keyed by "drivekit-send-trip-cities-" plus the itinerary id.
 */
package com.melnebex.drivekit.driverdata

import com.melnebex.drivekit.core.networking.NetworkingTaskManager
import com.melnebex.drivekit.driverdata.trip.TripCitiesListener
import com.melnebex.drivekit.driverdata.trip.TripCitiesQueryListener

class TripCitiesSyncListener(private val itinId: String,
                             private val listener: TripCitiesQueryListener) : TripCitiesListener{

    override fun onCitiesUpdated(success: Boolean) {
        NetworkingTaskManager.unregisterRequestListener(
            "drivekit-send-trip-cities-$itinId"
        )
        listener.onResponse(
            success
        )
    }
}
