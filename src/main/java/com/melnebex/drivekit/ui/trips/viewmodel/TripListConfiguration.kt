/*
 * Maps a trip list configuration type to the transportation modes it lists; MOTORIZED keeps every
 * mode that is not alternative. getTripListConfiguration builds a new configuration on each call.
 */
package com.melnebex.drivekit.ui.trips.viewmodel

import com.melnebex.drivekit.databaseutils.entity.TransportationMode

sealed class TripListConfiguration(val transportationModes: List<TransportationMode>) {
    class MOTORIZED : TripListConfiguration(TransportationMode.values().filterNot { it.isAlternative() })
}

enum class TripListConfigurationType {
    MOTORIZED;

    fun getTripListConfiguration(): TripListConfiguration = when (this) {
        MOTORIZED -> TripListConfiguration.MOTORIZED()
    }
}
