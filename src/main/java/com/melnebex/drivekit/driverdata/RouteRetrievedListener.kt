/*
 * Relays the outcome of a route fetch for one itinerary to a RouteQueryListener, after dropping
 * the request listener registered for that itinerary.
 */
package com.melnebex.drivekit.driverdata

import com.melnebex.drivekit.core.networking.NetworkingTaskManager
import com.melnebex.drivekit.databaseutils.entity.Route
import com.melnebex.drivekit.driverdata.trip.RouteCallback
import com.melnebex.drivekit.driverdata.trip.RouteQueryListener
import com.melnebex.drivekit.driverdata.trip.RouteStatus

class RouteRetrievedListener(private val itinId: String, private val listener: RouteQueryListener): RouteCallback {
    override fun onResult(route: Route?) {
        NetworkingTaskManager.unregisterRequestListener(
            "drivekit-get-route-$itinId"
        )
        // A null route is the only failure signal, and any non-null route counts as NO_ERROR.
        val status = if(route != null) RouteStatus.NO_ERROR else RouteStatus.FAILED_TO_RETRIEVE_ROUTE
        listener.onResponse(
            status,
            route
        )
    }

}
