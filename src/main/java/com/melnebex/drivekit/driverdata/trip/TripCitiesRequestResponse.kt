/*
 * Serializable data holder with a single non-null message string.
 */
package com.melnebex.drivekit.driverdata.trip

import java.io.Serializable

data class TripCitiesRequestResponse (val message: String): Serializable
