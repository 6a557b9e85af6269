/*
 * Queries the stored trips used by the last-trips synthesis cards.
 */
package com.melnebex.drivekit.ui.synthesiscards

import com.melnebex.drivekit.databaseutils.Query
import com.melnebex.drivekit.databaseutils.entity.TransportationMode
import com.melnebex.drivekit.databaseutils.entity.Trip
import com.melnebex.drivekit.databaseutils.entity.toTrips
import com.melnebex.drivekit.driverdata.DriveKitDriverData
import java.util.Calendar

object SynthesisCardsUtils {
    private const val LAST_TRIPS_DAYS = 7

    fun getLastWeekTrips(): List<Trip> {
        // Seven days before now, keeping the current time of day; Calendar rolls the date back
        // across month and year boundaries.
        val since = Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, -LAST_TRIPS_DAYS) }.time
        // Keeps trips that ended at or after that moment with a non-alternative transportation
        // mode, newest first.
        return DriveKitDriverData.tripsQuery()
            .whereGreaterThanOrEqual("endDate", since)
            .and().whereIn("transportationMode", TransportationMode.values().filterNot { it.isAlternative() }.map { it.value })
            .orderBy("endDate", Query.Direction.DESCENDING)
            .query().executeTrips().toTrips()
    }
}
