/*
 * Single-method callback that delivers only a Boolean status through onCitiesUpdated.
 */
package com.melnebex.drivekit.driverdata.trip

interface TripCitiesListener {
    fun onCitiesUpdated(status: Boolean)
}
