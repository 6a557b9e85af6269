/*
 * Turns the network outcome of a cancel-trip request into a CancelTripStatus for the callback. A
 * success logs the server message and reports NO_ERROR. Any error response logs its code, type and
 * message, then reports FAILED_TO_SEND_REASON.
 */
package com.melnebex.drivekit.tripanalysis.networking.cancelTrip

import com.melnebex.drivekit.core.DriveKitLog
import com.melnebex.drivekit.core.networking.RequestError
import com.melnebex.drivekit.core.networking.RequestListener

class CancelTripResponseListener(listener: CancelTripRequestListener): RequestListener<Any?>(CancelTripResponse::class.java){

    /**
     * Held as CancelTripCallback, so only onCancelTripResult is reachable from here.
     */
    private val listener: CancelTripCallback = listener

    override fun onResponse(response: Any?) {
        // The response class given to RequestListener is CancelTripResponse, so the cast matches
        // it; a null response would fail here.
        val cancelTripResponse = response as CancelTripResponse
        DriveKitLog.i("DriveKit Trip Analysis", "Cancel trip success : ${cancelTripResponse.message}")
        listener.onCancelTripResult(CancelTripStatus.NO_ERROR)
    }

    override fun onErrorResponse(errorCode: Int, errorType: RequestError, message: String) {
        DriveKitLog.e("DriveKit Trip Analysis", "Failed to send cancel trip reason : $errorCode, errorType : $errorType and message : $message")
        listener.onCancelTripResult(CancelTripStatus.FAILED_TO_SEND_REASON)
    }
}
