/*
 * Volley request base that fixes method, URL and error listener at construction and serves its own
 * copy of the caller's headers, so later edits to that map have no effect.
 */
package com.melnebex.drivekit.networking

import com.android.volley.Request
import com.android.volley.Response

abstract class BaseRequest<T> : Request<T> {

    private val requestHeaders: MutableMap<String, String> = HashMap()

    constructor(method: Int,
                url: String,
                listener: Response.ErrorListener,
                customHeaders: HashMap<String, String>?) : super(method, url, listener) {
        if (customHeaders != null) {
            for (key in customHeaders.keys) {
                requestHeaders[key] = customHeaders[key]!!
            }
        }
    }

    override fun getHeaders(): Map<String, String> {
        return requestHeaders
    }

}
