/*
 * Request body, response and result status used when sending the reason a trip was cancelled.
 */
package com.melnebex.drivekit.tripanalysis.networking.cancelTrip

import java.io.Serializable

data class CancelTripRequest(val reason: String) : Serializable

data class CancelTripResponse(val message: String?) : Serializable

enum class CancelTripStatus {
    NO_ERROR, FAILED_TO_SEND_REASON
}
