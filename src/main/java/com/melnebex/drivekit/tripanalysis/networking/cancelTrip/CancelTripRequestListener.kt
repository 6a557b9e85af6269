/*
 * On any cancel-trip result, successful or not, removes the listener registered under a key made
 * from the trip's local id.
 */
package com.melnebex.drivekit.tripanalysis.networking.cancelTrip

import com.melnebex.drivekit.core.networking.NetworkingTaskManager

class CancelTripRequestListener(private val tripData: CancelTripData): CancelTripCallback {

    override fun onCancelTripResult(status: CancelTripStatus) {
        NetworkingTaskManager.unregisterRequestListener("drivekit-cancel-trip-${tripData.localTripId}")
    }

}
