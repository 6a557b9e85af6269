/*
 * Parsed user info reply; every name field may be absent, so each is nullable.
 */
package com.melnebex.drivekit.core.driver

internal data class GetUserInfoResponse(
    val firstname: String?,
    val lastname: String?,
    val pseudo: String?
)
