/*
 * Callback that reports a delete query's outcome as a Boolean only, without data.
 */
package com.melnebex.drivekit.driverdata.trip

interface TripDeleteQueryListener {
    fun onResponse(status: Boolean)
}
