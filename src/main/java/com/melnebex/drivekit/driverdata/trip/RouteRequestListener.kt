/*
 * Turns a successful route response for one itinerary into a Route entity keyed by itinId, stores
 * it through DbTripAccess and then hands it to the caller's listener. A failed request is logged
 * and reported to the listener as null, and no route is written.
 */
package com.melnebex.drivekit.driverdata.trip

import com.melnebex.drivekit.core.DriveKitLog
import com.melnebex.drivekit.core.networking.RequestError
import com.melnebex.drivekit.core.networking.RequestListener
import com.melnebex.drivekit.databaseutils.entity.Route
import com.melnebex.drivekit.dbtripaccess.DbTripAccess
import com.melnebex.drivekit.driverdata.DriveKitDriverData
import com.melnebex.drivekit.driverdata.RouteRetrievedListener
import kotlinx.coroutines.launch

internal class RouteRequestListener(private val itinId: String,
                                    private val listener: RouteRetrievedListener)
    : RequestListener<RouteResponse>(RouteResponse::class.java) {

    override fun onResponse(response: RouteResponse) {
        // The work runs in the driver-data coroutine scope, so onResponse returns before the route
        // is saved or the listener is called.
        DriveKitDriverData.coroutineScope.launch {
            val route = Route(itinId).apply {
                        latitude = response.latitude
                        longitude = response.longitude
                        screenLockedIndex = response.screenLockedIndex
                        screenLockedTime = response.screenLockedTime
                        screenStatus = response.screenStatus
                        callIndex = response.callIndex
                        callTime = response.callTime
                        speedingIndex = response.speedingIndex
                        speedingTime = response.speedingTime }.also {
                // The listener is only called after this save call has returned.
                DbTripAccess.saveRouteKtx(it)
            }
            // The listener gets the same Route instance that was saved.
            listener.onResult(route)
        }

    }

    override fun onErrorResponse(statusCode: Int, errorType: RequestError, message: String) {
        DriveKitLog.e("DriveKit Driver Data", "Failed to get route with status code : $statusCode, errorType : $errorType and message : $message")
        // Null is how the listener learns that the request failed.
        listener.onResult(null)
    }
}
