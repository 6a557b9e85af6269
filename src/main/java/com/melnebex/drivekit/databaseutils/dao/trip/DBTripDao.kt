/*
 * Room DAO for trips. It reads trips together with their related rows as TripWithRelations, and it
 * writes a batch of trips with their advice, context, event, call and energy rows in one call.
 * Only the two read wrappers switch to DriveKitDatabase.dispatcher. insertTrips,
 * insertSafetyEvents and deleteTrips block the caller, and because the builder does not allow
 * main-thread queries, Room throws if they run on the main thread.
 */
package com.melnebex.drivekit.databaseutils.dao.trip

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.RawQuery
import androidx.room.Transaction
import androidx.sqlite.db.SupportSQLiteQuery
import com.melnebex.drivekit.databaseutils.DriveKitDatabase
import com.melnebex.drivekit.databaseutils.dao.RoomBaseDao
import com.melnebex.drivekit.databaseutils.entity.AdvancedEnergyEstimation
import com.melnebex.drivekit.databaseutils.entity.Call
import com.melnebex.drivekit.databaseutils.entity.DBTrip
import com.melnebex.drivekit.databaseutils.entity.EcoDrivingContext
import com.melnebex.drivekit.databaseutils.entity.FuelEstimationDrivingContext
import com.melnebex.drivekit.databaseutils.entity.SafetyContext
import com.melnebex.drivekit.databaseutils.entity.SafetyEvent
import com.melnebex.drivekit.databaseutils.entity.SpeedLimitContext
import com.melnebex.drivekit.databaseutils.entity.TripAdvice
import com.melnebex.drivekit.databaseutils.entity.TripWithRelations
import kotlinx.coroutines.withContext

@Dao
abstract class DBTripDao : RoomBaseDao<DBTrip>() {

    @Query("DELETE FROM DBTrip")
    abstract override fun deleteAll()

    @Transaction
    @RawQuery
    abstract fun findTripsWithRelations(query: SupportSQLiteQuery): List<TripWithRelations>

    @Transaction
    @RawQuery
    abstract fun findTripWithRelations(query: SupportSQLiteQuery): TripWithRelations?

    suspend fun findTrips(query: SupportSQLiteQuery): List<TripWithRelations> =
        withContext(DriveKitDatabase.dispatcher) { findTripsWithRelations(query) }

    suspend fun findOneTrip(query: SupportSQLiteQuery): TripWithRelations? =
        withContext(DriveKitDatabase.dispatcher) { findTripWithRelations(query) }

    /**
     * Room inserts all nine lists in one transaction with REPLACE, so an exception on any row
     * rolls back the whole batch.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insertTrips(
        trips: List<DBTrip>,
        tripAdvices: List<TripAdvice>,
        fuelEstimationDrivingContexts: List<FuelEstimationDrivingContext>,
        safetyContexts: List<SafetyContext>,
        ecoDrivingContexts: List<EcoDrivingContext>,
        safetyEvents: List<SafetyEvent>,
        calls: List<Call>,
        speedLimitContexts: List<SpeedLimitContext>,
        advancedEnergyEstimations: List<AdvancedEnergyEstimation>
    )

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insertSafetyEvents(safetyEvents: List<SafetyEvent>)

    /**
     * Room expands :itinIds into one placeholder per id; this statement deletes only DBTrip rows.
     */
    @Query("DELETE FROM DBTrip WHERE itinId IN (:itinIds)")
    abstract fun deleteTrips(itinIds: List<String>)
}
