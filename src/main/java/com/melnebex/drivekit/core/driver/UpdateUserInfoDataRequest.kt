/*
 * Serializable request body with an optional first name, last name and pseudo.
 */
package com.melnebex.drivekit.core.driver

import java.io.Serializable

internal data class UpdateUserInfoDataRequest(
    val firstname: String?,
    val lastname: String?,
    val pseudo: String?
) : Serializable
