/*
 * Wraps a transportation mode query listener and forwards each status to it unchanged.
 */
package com.melnebex.drivekit.driverdata

import com.melnebex.drivekit.driverdata.trip.TransportationModeQueryListener
import com.melnebex.drivekit.driverdata.trip.TransportationModeUpdateStatus

internal class TransportationModeListenerWrapper(private val listener: TransportationModeQueryListener) :
    TransportationModeQueryListener {

    override fun onResponse(status: TransportationModeUpdateStatus) {
        listener.onResponse(status)
    }
}
