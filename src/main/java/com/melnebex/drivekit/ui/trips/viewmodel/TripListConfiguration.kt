package com.melnebex.drivekit.ui.trips.viewmodel

import com.melnebex.drivekit.databaseutils.entity.TransportationMode

sealed class TripListConfiguration(val transportationModes: List<TransportationMode>) {
    class MOTORIZED : TripListConfiguration(TransportationMode.values().filterNot { it.isAlternative() })
    class ALTERNATIVE : TripListConfiguration(TransportationMode.values().filter { it.isAlternative() })
}

enum class TripListConfigurationType {
    MOTORIZED, ALTERNATIVE;

    fun getTripListConfiguration(): TripListConfiguration = when (this) {
        MOTORIZED -> TripListConfiguration.MOTORIZED()
        ALTERNATIVE -> TripListConfiguration.ALTERNATIVE()
    }
}
