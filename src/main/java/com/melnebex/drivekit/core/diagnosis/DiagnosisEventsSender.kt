package com.melnebex.drivekit.core.diagnosis

import com.android.volley.DefaultRetryPolicy
import com.android.volley.Response
import com.android.volley.VolleyError
import com.melnebex.drivekit.core.DriveKit
import com.melnebex.drivekit.core.DriveKitCoreConstants
import com.melnebex.drivekit.core.DriveKitLog
import com.melnebex.drivekit.core.extension.DKDateUtils
import com.melnebex.drivekit.networking.PostRequest
import com.melnebex.drivekit.networking.utils.VolleyManager

/**
 * Posts diagnosis events to the diagnosis URL through the Volley queue, but only when a user is
 * connected and the list is nonempty; otherwise it does nothing. Each event's date is converted to
 * the backend format and wrapped in DiagnosisData. The outcome is only logged, and nothing is
 * reported back to the caller.
 */
object DiagnosisEventsSender {

    fun sendEvents(events: List<Event>) {
        if (DriveKit.isUserConnected() && events.isNotEmpty()) {
            val headers = HashMap<String, String>()
            // With no token, the Authorization header is omitted and the request is still sent.
            DriveKit.token?.let {
                headers["Authorization"] = it
            }
            val url = DriveKitCoreConstants.diagnosisUrl
            val listener = Response.Listener<Any> { response -> logSendSuccess(response) }
            val errorListener = Response.ErrorListener { error -> logSendError(error) }
            val data = DiagnosisData(events.map { EventData(DKDateUtils.toDriveKitBackendFormat(it.date), it.name, it.value) })
            val postRequest = PostRequest(url, Any::class.java, listener, errorListener, data, headers)
            // A 2500 ms timeout with zero retries and a backoff multiplier of 1 makes the request
            // a single attempt.
            postRequest.retryPolicy = DefaultRetryPolicy(2500, 0, 1f)
            VolleyManager.getInstance(DriveKit.applicationContext).addToRequestQueue(postRequest)
        }
    }

    /**
     * The response body is ignored, and only a fixed message is logged.
     */
    private fun logSendSuccess(response: Any?) {
        DriveKitLog.i(
            "DriveKit Core",
            "Diagnosis events sent due to logout"
        )
    }

    private fun logSendError(error: VolleyError) {
        DriveKitLog.e(
            "DriveKit Core",
            "Couldn't send diagnosis events on logout for reason: $error"
        )
    }
}
