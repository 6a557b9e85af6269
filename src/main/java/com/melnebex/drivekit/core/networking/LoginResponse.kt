/*
 * Carries the login answer: the token pair, optional access rights and optional device ids.
 */
package com.melnebex.drivekit.core.networking

import com.melnebex.drivekit.core.access.AccessType
import java.io.Serializable

data class LoginResponse(
    val token: String,
    val refreshToken: String,
    val authorizedAccess: List<AccessType>?,
    val deviceIds: MutableList<String>?
) : Serializable
