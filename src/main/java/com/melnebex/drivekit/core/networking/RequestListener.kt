package com.melnebex.drivekit.core.networking

import com.google.gson.GsonBuilder
import java.lang.reflect.Type

/**
 * Receives the reply of a queued network task, parsed from JSON into [type].
 */
abstract class RequestListener<in T>(private val type: Type) {

    abstract fun onResponse(response: T)

    abstract fun onErrorResponse(statusCode: Int, errorType: RequestError, message: String)

    @Suppress("UNCHECKED_CAST")
    fun convertToType(json: String) {
        val gson = GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ").create()
        onResponse(gson.fromJson<Any?>(json, type) as T)
    }
}
