/*
 * Holds credentials and endpoint settings. isConfigured requires both apiKey and userId to be
 * non-blank, so whitespace-only values fail.
 */
package com.melnebex.drivekit.core

class GlobalConfig {
    var apiKey: String? = null
    var userId: String? = null
    var baseUrl: String = "https://service.melnebex.com"
    var sandboxMode: Boolean = false

    fun isConfigured(): Boolean = !apiKey.isNullOrBlank() && !userId.isNullOrBlank()
}
