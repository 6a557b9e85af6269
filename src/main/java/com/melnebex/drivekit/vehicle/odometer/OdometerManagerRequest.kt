/*
 * Nests a serializable holder for one odometer distance value.
 */
package com.melnebex.drivekit.vehicle.odometer

import java.io.Serializable

class OdometerManagerRequest {
    data class OdometerDistanceRequest(val distance: Double) : Serializable
}
