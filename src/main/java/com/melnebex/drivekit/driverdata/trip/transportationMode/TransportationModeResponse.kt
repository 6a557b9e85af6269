/*
 * Reply body of a transportation mode declaration, which carries only a message.
 */
package com.melnebex.drivekit.driverdata.trip.transportationMode

internal data class TransportationModeResponse(val message: String)
