/*
 * Wraps a VolleyRequest that reports its outcome, tagged with the identifier, to one
 * DriveKitRequestListener. Building an instance sends it at once, because the init block sets the
 * retry policy and enqueues it on the shared VolleyManager queue. The only call left to make is
 * cancel.
 */
package com.melnebex.drivekit.networking

import android.content.Context
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Response
import com.melnebex.drivekit.networking.utils.VolleyManager

internal class DriveKitRequest(method: Int, url: String,
                               private val identifier: String,
                               body: String?,
                               private val listener: DriveKitRequestListener,
                               requestHeaders: Map<String, String>,
                               private val applicationContext: Context,
                               private val timeoutMs: Int = 15000) {

    private val request: VolleyRequest = VolleyRequest(
        method, url, Response.ErrorListener { error -> listener.onErrorResponse(identifier, error) },
        identifier, body, listener, requestHeaders)

    init {
        send()
    }

    private fun send() {
        // The timeout defaults to 15000 ms, while the retry count and backoff multiplier keep
        // Volley's defaults.
        request.retryPolicy = DefaultRetryPolicy(
            timeoutMs,
            DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)
        VolleyManager.getInstance(applicationContext).addToRequestQueue(request)
    }

    fun cancel() {
        request.cancel()
    }
}
