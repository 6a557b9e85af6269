/*
 * Room DAOs for manual trips, routes and trip advice; each adds the DELETE behind clearTable to
 * what RoomBaseDao provides.
 */
package com.melnebex.drivekit.databaseutils.dao.trip

import androidx.room.Dao
import androidx.room.Query
import com.melnebex.drivekit.databaseutils.dao.RoomBaseDao
import com.melnebex.drivekit.databaseutils.entity.ManualTrip
import com.melnebex.drivekit.databaseutils.entity.Route
import com.melnebex.drivekit.databaseutils.entity.TripAdvice

@Dao
abstract class ManualTripDao : RoomBaseDao<ManualTrip>() {
    @Query("DELETE FROM ManualTrip")
    abstract override fun deleteAll()

    /**
     * Removes every ManualTrip row with the given tripId and does nothing if none match. It blocks
     * the caller, since it has no withContext wrapper.
     */
    @Query("DELETE FROM ManualTrip WHERE tripId = :tripId")
    abstract fun deleteManualTrip(tripId: String)
}

@Dao
abstract class RouteDao : RoomBaseDao<Route>() {
    @Query("DELETE FROM Route")
    abstract override fun deleteAll()
}

@Dao
abstract class TripAdviceDao : RoomBaseDao<TripAdvice>() {
    @Query("DELETE FROM TripAdvice")
    abstract override fun deleteAll()
}
