/*
 * Serializable data class that carries a single non-null message string.
 */
package com.melnebex.drivekit.driverdata.trip

import java.io.Serializable

data class TripDeleteResponse(val message: String): Serializable
