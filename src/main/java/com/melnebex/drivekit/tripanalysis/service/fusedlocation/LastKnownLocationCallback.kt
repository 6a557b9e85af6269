/*
 * Adapts a LastKnownLocationListener to a Kotlin function type, forwarding each location, null
 * included, unchanged.
 */
package com.melnebex.drivekit.tripanalysis.service.fusedlocation

import android.location.Location

internal class LastKnownLocationCallback(private val listener: FusedLocationProvider.LastKnownLocationListener): (Location?) -> Unit {
    override fun invoke(location: Location?) {
        listener.onLastKnownLocationRetrieved(location)
    }
}
