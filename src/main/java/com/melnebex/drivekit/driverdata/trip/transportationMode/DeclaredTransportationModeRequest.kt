/*
 * Request body that declares a trip's transportation mode. It is Serializable, and passenger
 * defaults to false.
 */
package com.melnebex.drivekit.driverdata.trip.transportationMode

import java.io.Serializable

data class DeclaredTransportationModeRequest(val transportationMode: String,
                                             val passenger: Boolean = false,
                                             val comment: String?) : Serializable
