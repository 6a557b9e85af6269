/*
 * Relays a manual trip information edit status to the caller's query listener, after first
 * removing the pending request registration keyed by the trip id.
 */
package com.melnebex.drivekit.driverdata

import com.melnebex.drivekit.core.networking.NetworkingTaskManager
import com.melnebex.drivekit.driverdata.trip.manualtrip.ManualTripEditInformationQueryListener
import com.melnebex.drivekit.driverdata.trip.manualtrip.ManualTripEditListener
import com.melnebex.drivekit.driverdata.trip.manualtrip.ManualTripEditStatus

/**
 * This class handle the manual trip information request.
 */
internal class ManualTripEditInformationRequestListener(
    private val tripId: String,
    private val listener: ManualTripEditInformationQueryListener
) : ManualTripEditListener {

    override fun onResult(
        status: ManualTripEditStatus
    ) {
        // The key ends in "-information", so it must match the suffix used when this edit was
        // registered.
        NetworkingTaskManager.unregisterRequestListener("drive-kit-manual-trip-edit-${tripId}-information")
        listener.onResponse(status)
    }
}
