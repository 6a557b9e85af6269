/*
 * Serializable request body carrying the new userId for an update.
 */
package com.melnebex.drivekit.core.driver

import java.io.Serializable

internal data class UpdateUserIdDataRequest(val userId: String) : Serializable
