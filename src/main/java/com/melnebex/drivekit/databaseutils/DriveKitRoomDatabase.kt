/*
 * Declares the Room schema that DriveKitDatabase opens: twenty entity tables, the schema version
 * that migrations are checked against, and one abstract getter for each of the twelve
 * Room-generated DAOs. Room generates the subclass and the DAO bodies at build time, and
 * DriveKitDatabase calls each getter once when it is built. Any change to an entity's fields, keys
 * or indices changes the schema. The version must then rise and a migration must be added, or Room
 * refuses to open an existing database.
 */
package com.melnebex.drivekit.databaseutils

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import com.melnebex.drivekit.databaseutils.dao.achievement.BadgeDao
import com.melnebex.drivekit.databaseutils.dao.achievement.RankingDao
import com.melnebex.drivekit.databaseutils.dao.achievement.StreakDao
import com.melnebex.drivekit.databaseutils.dao.challenge.ChallengeDao
import com.melnebex.drivekit.databaseutils.dao.coaching.CoachingMessageDao
import com.melnebex.drivekit.databaseutils.dao.trip.DBTripDao
import com.melnebex.drivekit.databaseutils.dao.trip.ManualTripDao
import com.melnebex.drivekit.databaseutils.dao.trip.RouteDao
import com.melnebex.drivekit.databaseutils.dao.trip.TripAdviceDao
import com.melnebex.drivekit.databaseutils.dao.vehicle.VehicleDao
import com.melnebex.drivekit.databaseutils.dao.vehicle.VehicleOdometerDao
import com.melnebex.drivekit.databaseutils.dao.vehicle.VehicleOdometerHistoryDao
import com.melnebex.drivekit.databaseutils.entity.AdvancedEnergyEstimation
import com.melnebex.drivekit.databaseutils.entity.Badge
import com.melnebex.drivekit.databaseutils.entity.Call
import com.melnebex.drivekit.databaseutils.entity.Challenge
import com.melnebex.drivekit.databaseutils.entity.ChallengeDetail
import com.melnebex.drivekit.databaseutils.entity.CoachingMessage
import com.melnebex.drivekit.databaseutils.entity.DBTrip
import com.melnebex.drivekit.databaseutils.entity.EcoDrivingContext
import com.melnebex.drivekit.databaseutils.entity.FuelEstimationDrivingContext
import com.melnebex.drivekit.databaseutils.entity.ManualTrip
import com.melnebex.drivekit.databaseutils.entity.Ranking
import com.melnebex.drivekit.databaseutils.entity.Route
import com.melnebex.drivekit.databaseutils.entity.SafetyContext
import com.melnebex.drivekit.databaseutils.entity.SafetyEvent
import com.melnebex.drivekit.databaseutils.entity.SpeedLimitContext
import com.melnebex.drivekit.databaseutils.entity.Streak
import com.melnebex.drivekit.databaseutils.entity.TripAdvice
import com.melnebex.drivekit.databaseutils.entity.Vehicle
import com.melnebex.drivekit.databaseutils.entity.VehicleOdometer
import com.melnebex.drivekit.databaseutils.entity.VehicleOdometerHistory

/**
 * The Room schema at version 14. ChallengeDetail's DAO is the checked-in ChallengeDetailDao_Impl, which
 * DriveKitDatabase builds on this database, so no DAO getter is declared for it here.
 */
@Database(
    entities = [
        Vehicle::class, VehicleOdometer::class, VehicleOdometerHistory::class,
        Badge::class, Streak::class, Ranking::class,
        Challenge::class, ChallengeDetail::class, CoachingMessage::class,
        DBTrip::class, TripAdvice::class, SafetyEvent::class, FuelEstimationDrivingContext::class,
        SafetyContext::class, EcoDrivingContext::class, Call::class, SpeedLimitContext::class,
        AdvancedEnergyEstimation::class, Route::class, ManualTrip::class
    ],
    version = 14,
    exportSchema = false
)
/**
 * Room looks up conversions for column types it can't store on its own, such as the List and Map
 * fields in the entities, in Converters.
 */
@TypeConverters(Converters::class)
abstract class DriveKitRoomDatabase : RoomDatabase() {
    abstract fun vehicleDao(): VehicleDao
    abstract fun vehicleOdometerDao(): VehicleOdometerDao
    abstract fun vehicleOdometerHistoryDao(): VehicleOdometerHistoryDao
    abstract fun badgeDao(): BadgeDao
    abstract fun streakDao(): StreakDao
    abstract fun rankingDao(): RankingDao
    abstract fun challengeDao(): ChallengeDao
    abstract fun coachingMessageDao(): CoachingMessageDao
    /**
     * SafetyEvent, Call, the context tables and AdvancedEnergyEstimation have no DAO getter.
     * DBTripDao.insertTrips writes them together with trips, and insertSafetyEvents writes safety
     * events alone.
     */
    abstract fun tripDao(): DBTripDao
    abstract fun manualTripDao(): ManualTripDao
    abstract fun routeDao(): RouteDao
    abstract fun tripAdviceDao(): TripAdviceDao
}
