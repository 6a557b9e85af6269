/*
 * Holds a status code with an error description, an error key and optional argument keys.
 */
package com.melnebex.drivekit.networking.utils

internal data class ErrorResponse(
        val status: Int,
        val errorDescription: String,
        val errorKey: String,
        val errorsArgsKeys: String?
)
