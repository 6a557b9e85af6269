/*
 * Passes the result of a trip cities update request to the caller's listener as true or false,
 * logging success at info level and failure at error level.
 */
package com.melnebex.drivekit.driverdata.trip

import com.melnebex.drivekit.core.DriveKitLog
import com.melnebex.drivekit.core.networking.RequestError
import com.melnebex.drivekit.core.networking.RequestListener
import com.melnebex.drivekit.driverdata.TripCitiesSyncListener

internal class TripCitiesRequestListener(private val listener: TripCitiesSyncListener) : RequestListener<TripCitiesRequestResponse>(TripCitiesRequestResponse::class.java) {
    override fun onResponse(response: TripCitiesRequestResponse) {

        // The listener is told before the success line is logged, and the response content is
        // ignored.
        listener.onCitiesUpdated(true)

        DriveKitLog.i("DriveKit Driver Data", "Trip cities updated successfully")
    }

    override fun onErrorResponse(statusCode: Int, errorType: RequestError, message: String) {
        DriveKitLog.e("DriveKit Driver Data", "Failed to update cities or address with status code : $statusCode, errorType : $errorType and message : $message")
        listener.onCitiesUpdated(false)
    }
}
