/*
 * HTTP verbs, where volleyValue maps each one to the matching Volley Request.Method integer
 * constant.
 */
package com.melnebex.drivekit.core.networking

import com.android.volley.Request

enum class Method {
    GET,
    POST,
    PUT,
    DELETE;

    fun volleyValue(): Int = when (this) {
        GET -> Request.Method.GET
        POST -> Request.Method.POST
        PUT -> Request.Method.PUT
        DELETE -> Request.Method.DELETE
    }
}
