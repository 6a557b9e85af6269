/*
 * Parsed access reply holding granted access types and device ids, either possibly absent.
 */
package com.melnebex.drivekit.core.access

internal data class AccessResponse(
    val authorizedAccess: List<AccessType>?,
    val deviceIds: List<String>?
)
