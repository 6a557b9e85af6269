/*
 * Maps the outcome of a trip delete request to a boolean for the caller: true on any successful
 * response, false after the error is logged.
 */
package com.melnebex.drivekit.driverdata.trip

import com.melnebex.drivekit.core.DriveKitLog
import com.melnebex.drivekit.core.networking.RequestError
import com.melnebex.drivekit.core.networking.RequestListener
import com.melnebex.drivekit.driverdata.TripDeleteResultListener

internal class TripDeleteRequestListener(private val listener: TripDeleteResultListener) : RequestListener<TripDeleteResponse>(TripDeleteResponse::class.java) {
    override fun onResponse(response: TripDeleteResponse) {
        // Nothing is removed locally here; only the request result is passed on.
        listener.onResult(true)
    }

    override fun onErrorResponse(statusCode: Int, errorType: RequestError, message: String) {
        DriveKitLog.e("DriveKit Driver Data", "Failed to delete trip with status code : $statusCode, errorType : $errorType and message : $message")
        listener.onResult(false)
    }
}
