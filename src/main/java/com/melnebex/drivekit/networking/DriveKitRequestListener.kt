/*
 * Callbacks that receive a request identifier with either a Volley error or the response text.
 */
package com.melnebex.drivekit.networking

import com.android.volley.VolleyError

internal interface DriveKitRequestListener {
    fun onErrorResponse(identifier: String, error: VolleyError)
    fun onResponse(identifier: String, response: String)
}
