/*
 * Turns the outcome of a transportation mode declaration request into a
 * TransportationModeUpdateStatus for the given listener. A TransportationModeResponse produces
 * NO_ERROR. Any error is logged and produces FAILED_TO_UPDATE_STATUS.
 */
package com.melnebex.drivekit.driverdata.trip.transportationMode

import com.melnebex.drivekit.core.DriveKitLog
import com.melnebex.drivekit.core.networking.RequestError
import com.melnebex.drivekit.core.networking.RequestListener
import com.melnebex.drivekit.driverdata.trip.TransportationModeUpdateStatus

internal class TransportationModeDeclareListener(private val listener: TransportationModeUpdateListener) : RequestListener<Any>(TransportationModeResponse::class.java) {
    override fun onResponse(response: Any) {
        // The cast throws ClassCastException if the parsed body is of another type. The response's
        // message is not used.
        response as TransportationModeResponse
        listener.onTransportationModeUpdated(TransportationModeUpdateStatus.NO_ERROR)
    }

    override fun onErrorResponse(status: Int, errorType: RequestError, message: String) {
        DriveKitLog.e("DriveKit Driver Data", "Failed to declare transportation mode with status code : $status, errorType : $errorType and message : $message")
        listener.onTransportationModeUpdated(TransportationModeUpdateStatus.FAILED_TO_UPDATE_STATUS)
    }
}
