/*
 * String-based Volley request used by DriveKitRequest. It sends an optional UTF-8 body with the
 * given headers and decodes the reply text by its declared charset. It then passes that text
 * unchanged, with its identifier, to the DriveKitRequestListener.
 */
package com.melnebex.drivekit.networking

import com.android.volley.NetworkResponse
import com.android.volley.ParseError
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.HttpHeaderParser
import java.io.UnsupportedEncodingException

internal class VolleyRequest(method: Int,
                            url: String,
                            errorListener: Response.ErrorListener,
                            private val identifier: String,
                            private val body: String?,
                            private val listener: DriveKitRequestListener,
                            private val requestHeaders: Map<String, String>)
    : Request<String>(method, url, errorListener) {

    override fun parseNetworkResponse(response: NetworkResponse): Response<String> {
        try {
            val json = String(response.data,
                             charset(HttpHeaderParser.parseCharset(response.headers)))
            // No parsing happens here: the listener receives the raw text, and the cache entry is
            // derived from the response headers.
            return Response.success(json, HttpHeaderParser.parseCacheHeaders(response))
        } catch (e: UnsupportedEncodingException) {
            return Response.error(ParseError(e))
        }
    }

    override fun deliverResponse(response: String) {
        listener.onResponse(identifier, response)
    }

    override fun getHeaders(): Map<String, String> {
        return requestHeaders
    }

    override fun getBody(): ByteArray {
        // A null or empty body defers to Volley's default body instead of sending zero UTF-8
        // bytes.
        return if (body != null && body.isNotEmpty())
            body.toByteArray(Charsets.UTF_8) else super.getBody()
    }
}
