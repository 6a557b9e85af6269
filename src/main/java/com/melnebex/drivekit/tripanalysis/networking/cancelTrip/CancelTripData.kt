/*
 * Pairs a local trip id with a cancel request built from the reason's string form.
 */
package com.melnebex.drivekit.tripanalysis.networking.cancelTrip

import com.melnebex.drivekit.tripanalysis.service.recorder.CancelTrip

class CancelTripData (val localTripId: String, reason: CancelTrip){
    val request = CancelTripRequest(reason.toString())
}
