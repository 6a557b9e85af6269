/*
 * A distraction event located in time and space, with its type code.
 */
package com.melnebex.drivekit.driverdata.trip

import java.io.Serializable

data class DistractionEvent(
    val time: Double,
    val latitude: Double,
    val longitude: Double,
    val type: Int
) : Serializable
