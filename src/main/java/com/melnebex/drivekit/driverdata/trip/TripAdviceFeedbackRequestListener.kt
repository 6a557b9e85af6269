/*
 * Reports the outcome of sending trip advice feedback to the caller as a boolean: true when the
 * request succeeds, false after the failure is logged.
 */
package com.melnebex.drivekit.driverdata.trip

import com.melnebex.drivekit.core.DriveKitLog
import com.melnebex.drivekit.core.networking.RequestError
import com.melnebex.drivekit.core.networking.RequestListener
import com.melnebex.drivekit.driverdata.TripAdviceFeedbackSyncListener

internal class TripAdviceFeedbackRequestListener(private val listener: TripAdviceFeedbackSyncListener) :
    RequestListener<TripAdviceFeedbackResponse>(TripAdviceFeedbackResponse::class.java) {
    override fun onResponse(response: TripAdviceFeedbackResponse) {
        // The response body is not read; reaching onResponse alone counts as success.
        listener.onResult(true)
    }

    override fun onErrorResponse(statusCode: Int, errorType: RequestError, message: String) {
        DriveKitLog.e(
            "DriveKit Driver Data",
            "Failed to send trip advice feedback with status code : $statusCode, errorType : $errorType and message : $message"
        )
        listener.onResult(false)
    }
}
