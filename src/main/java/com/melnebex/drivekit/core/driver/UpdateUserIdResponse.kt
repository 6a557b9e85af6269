/*
 * Response carrying the userId returned after an update.
 */
package com.melnebex.drivekit.core.driver

internal data class UpdateUserIdResponse(val userId: String)
