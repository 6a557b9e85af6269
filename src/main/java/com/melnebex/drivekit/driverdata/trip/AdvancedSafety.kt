/*
 * Serializable wrapper around a list of SafetyContext entries.
 */
package com.melnebex.drivekit.driverdata.trip

import java.io.Serializable

data class AdvancedSafety (
    val safetyContext : List<SafetyContext>
) : Serializable
