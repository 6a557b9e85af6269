package com.melnebex.drivekit.tripanalysis.service.recorder

/**
 * What started a trip; intValue is the code sent with the trip.
 */
enum class StartMode(val intValue: Int) {
    GPS(0), BEACON(1), MANUAL(2), GEOZONE(3), BLUETOOTH(4), UNKNOWN_BLUETOOTH(5), BICYCLE_ACTIVITY(6), CONNECTED_CAR(7)
}
