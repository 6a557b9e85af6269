/*
 * Holds one transportation mode declaration for a trip, together with the listener for its result,
 * and builds the request body from those values.
 */
package com.melnebex.drivekit.driverdata.trip.transportationMode

import com.melnebex.drivekit.databaseutils.entity.TransportationMode
import com.melnebex.drivekit.driverdata.TransportationModeListenerWrapper

internal class TransportationModeDeclaration(val itinId: String,
                                           val mode: TransportationMode,
                                           val passenger: Boolean,
                                           val comment: String?,
                                           val listener: TransportationModeListenerWrapper ) {
    /**
     * The request is built once, when the declaration is created, and uses the mode's name as the
     * transportationMode string.
     */
    val request = DeclaredTransportationModeRequest(mode.stringRequest(), passenger, comment)
}

private fun TransportationMode.stringRequest() = name
