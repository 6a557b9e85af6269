/*
 * Callback for advice feedback; it reports only success or failure, as a boolean.
 */
package com.melnebex.drivekit.driverdata.trip

interface TripAdviceFeedbackQueryListener {
    fun onResponse(status: Boolean)
}
