/*
 * Typed JSON POST request. Gson serializes the optional payload into the body. The response body
 * is decoded with its declared charset and deserialized into the target Type before it reaches the
 * listener. Headers come from BaseRequest, and dates use one fixed pattern in both directions.
 */
package com.melnebex.drivekit.networking

import com.android.volley.NetworkResponse
import com.android.volley.ParseError
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.HttpHeaderParser
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import java.io.UnsupportedEncodingException
import java.lang.reflect.Type

open class PostRequest<I, T>: BaseRequest<T> {

    /**
     * The same date pattern applies when writing the payload and when reading the response, so the
     * server must use it on both sides.
     */
    private val gson: Gson = GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ").create()
    private val listener: Response.Listener<T>
    private val data: I?
    private val clazz: Type

    constructor(url: String,
                clazz: Type,
                listener: Response.Listener<T>,
                errorListener: Response.ErrorListener,
                data: I?,
                customHeaders: HashMap<String, String>?
                ) : super(Request.Method.POST, url, errorListener, customHeaders){
        this.clazz = clazz
        this.listener = listener
        this.data = data
    }

    override fun parseNetworkResponse(response: NetworkResponse): Response<T> {
        return try {
            // The charset comes from the response's Content-Type header and falls back to Volley's
            // default when none is given.
            val json = String(
                    response.data,
                    charset(HttpHeaderParser.parseCharset(response.headers)))
            Response.success<T>(
                    gson.fromJson(json, clazz),
                    HttpHeaderParser.parseCacheHeaders(response))
        } catch (e: UnsupportedEncodingException) {
            // An unsupported charset name becomes a ParseError, which Volley routes to the error
            // listener.
            Response.error(ParseError(e))
        }
    }

    override fun getBody(): ByteArray {
        // A null payload falls back to Volley's default body, or an empty body when there is none,
        // instead of sending JSON "null".
        val jsonBody = if (data != null) gson.toJson(data) else null
        return jsonBody?.toByteArray(Charsets.UTF_8) ?: super.getBody() ?: ByteArray(0)
    }

    override fun deliverResponse(response: T) {
        listener.onResponse(response)
    }

    override fun getBodyContentType(): String {
        return "application/json"
    }
}
