/*
 * Single-method callback whose onResponse receives a Boolean status and no other data.
 */
package com.melnebex.drivekit.driverdata.trip

interface TripCitiesQueryListener {
    fun onResponse(status: Boolean)
}
