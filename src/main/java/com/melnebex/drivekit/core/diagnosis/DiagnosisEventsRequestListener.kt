/*
 * Turns the networking layer's outcome for a diagnosis events request into a DiagnosisEventStatus
 * passed to the status callback. Any response counts as success, and errors are logged before
 * being mapped.
 */
package com.melnebex.drivekit.core.diagnosis

import com.melnebex.drivekit.core.DriveKitLog
import com.melnebex.drivekit.core.networking.RequestError
import com.melnebex.drivekit.core.networking.RequestListener
import java.net.HttpURLConnection

internal class DiagnosisEventsRequestListener(
    private val statusCallback: DiagnosisStatusCallback
) : RequestListener<Any>(Any::class.java) {

    override fun onErrorResponse(statusCode: Int, errorType: RequestError, message: String) {
        DriveKitLog.e(
            "DriveKit Core",
            "Diagnosis events request failed with status code $statusCode and message : $message"
        )
        // Status 400 maps to INVALID_DATA, and any other code, for example 500, maps to
        // FAILED_TO_SEND_EVENTS.
        statusCallback(if (statusCode == HttpURLConnection.HTTP_BAD_REQUEST) DiagnosisEventStatus.INVALID_DATA else DiagnosisEventStatus.FAILED_TO_SEND_EVENTS)
    }

    override fun onResponse(response: Any) {
        this.statusCallback.invoke(DiagnosisEventStatus.SUCCESS)
    }
}
