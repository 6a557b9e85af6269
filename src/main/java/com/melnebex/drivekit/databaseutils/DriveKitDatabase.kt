/*
 * Wraps the Room database for callers that don't use coroutines. It opens the database once and
 * keeps one DAO per table. The *Query() factories hand out query builders, and each insert, delete
 * and clear is turned into a blocking call. Every write goes through write(), which runs the DAO's
 * suspend method inside runBlocking on the shared dispatcher, so the caller's thread waits until
 * the change is done or its exception is thrown.
 */
package com.melnebex.drivekit.databaseutils

import android.content.Context
import androidx.room.Room
import com.melnebex.drivekit.databaseutils.dao.challenge.ChallengeDetailDao
import com.melnebex.drivekit.databaseutils.dao.challenge.ChallengeDetailDao_Impl
import com.melnebex.drivekit.databaseutils.entity.Badge
import com.melnebex.drivekit.databaseutils.entity.Challenge
import com.melnebex.drivekit.databaseutils.entity.ChallengeDetail
import com.melnebex.drivekit.databaseutils.entity.CoachingMessage
import com.melnebex.drivekit.databaseutils.entity.DBTrip
import com.melnebex.drivekit.databaseutils.entity.ManualTrip
import com.melnebex.drivekit.databaseutils.entity.Ranking
import com.melnebex.drivekit.databaseutils.entity.Route
import com.melnebex.drivekit.databaseutils.entity.Streak
import com.melnebex.drivekit.databaseutils.entity.TripAdvice
import com.melnebex.drivekit.databaseutils.entity.Vehicle
import com.melnebex.drivekit.databaseutils.entity.VehicleOdometer
import com.melnebex.drivekit.databaseutils.entity.VehicleOdometerHistory
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking

class DriveKitDatabase(context: Context) {

    /**
     * Room opens the named file on first access, not when it is built. If the stored schema
     * version is below 14, Room runs the matching steps from ALL_MIGRATIONS. With no matching path
     * and no destructive fallback set, Room throws instead of opening.
     */
    private val database = Room.databaseBuilder(context, DriveKitRoomDatabase::class.java, "drivekit-database")
        .addMigrations(*DatabaseMigrationHelper.ALL_MIGRATIONS)
        .build()
    private val vehicleDao = database.vehicleDao()
    private val vehicleOdometerDao = database.vehicleOdometerDao()
    private val vehicleOdometerHistoryDao = database.vehicleOdometerHistoryDao()
    private val badgeDao = database.badgeDao()
    private val streakDao = database.streakDao()
    private val rankingDao = database.rankingDao()
    private val challengeDao = database.challengeDao()
    /**
     * The only DAO that is not taken from a getter; because it is typed as the abstract
     * ChallengeDetailDao, this class reaches it only through the BaseDao methods.
     */
    private val challengeDetailDao: ChallengeDetailDao = ChallengeDetailDao_Impl(database)
    private val coachingMessageDao = database.coachingMessageDao()
    /**
     * The four trip DAOs are internal rather than private and have no write wrappers below, so
     * code elsewhere in the module calls their suspend or blocking methods directly.
     */
    internal val tripDao = database.tripDao()
    internal val manualTripDao = database.manualTripDao()
    internal val routeDao = database.routeDao()
    internal val tripAdviceDao = database.tripAdviceDao()

    fun vehicleQuery() = WhereReference<Vehicle>("Vehicle", vehicleDao)
    fun vehicleOdometerQuery() = WhereReference<VehicleOdometer>("VehicleOdometer", vehicleOdometerDao)
    fun vehicleOdometerHistoriesQuery() = WhereReference<VehicleOdometerHistory>("VehicleOdometerHistory", vehicleOdometerHistoryDao)
    fun badgeQuery() = WhereReference<Badge>("Badge", badgeDao)
    fun rankingQuery() = WhereReference<Ranking>("Ranking", rankingDao)
    fun streakQuery() = WhereReference<Streak>("Streak", streakDao)
    fun challengeQuery() = WhereReference<Challenge>("Challenge", challengeDao)
    fun challengeDetailQuery() = WhereReference<ChallengeDetail>("ChallengeDetail", challengeDetailDao)
    fun coachingMessageQuery() = WhereReference<CoachingMessage>("CoachingMessage", coachingMessageDao)
    fun tripsQuery() = WhereReference<DBTrip>("DBTrip", tripDao)
    fun manualTripsQuery() = WhereReference<ManualTrip>("ManualTrip", manualTripDao)
    fun routeQuery() = WhereReference<Route>("Route", routeDao)
    fun tripAdvicesQuery() = WhereReference<TripAdvice>("TripAdvice", tripAdviceDao)

    fun insert(vehicle: Vehicle) = write { vehicleDao.insert(vehicle) }
    /**
     * The JvmName is required because every List overload erases to insert(List) on the JVM, so
     * two of them in one class would clash.
     */
    @JvmName("insertVehicles")
    fun insert(vehicles: List<Vehicle>) = write { vehicleDao.insert(vehicles) }
    fun insert(odometer: VehicleOdometer) = write { vehicleOdometerDao.insert(odometer) }
    fun insert(history: VehicleOdometerHistory) = write { vehicleOdometerHistoryDao.insert(history) }
    @JvmName("insertOdometerHistories")
    fun insert(histories: List<VehicleOdometerHistory>) = write { vehicleOdometerHistoryDao.insert(histories) }
    @JvmName("insertBadges")
    fun insert(badges: List<Badge>) = write { badgeDao.insert(badges) }
    @JvmName("insertStreaks")
    fun insert(streaks: List<Streak>) = write { streakDao.insert(streaks) }
    fun insert(ranking: Ranking) = write { rankingDao.insert(ranking) }
    fun insert(challenge: Challenge) = write { challengeDao.insert(challenge) }
    @JvmName("insertChallenges")
    fun insert(challenges: List<Challenge>) = write { challengeDao.insert(challenges) }
    fun insert(challengeDetail: ChallengeDetail) = write { challengeDetailDao.insert(challengeDetail) }
    fun insert(message: CoachingMessage) = write { coachingMessageDao.insert(message) }
    @JvmName("insertCoachingMessages")
    fun insert(messages: List<CoachingMessage>) = write { coachingMessageDao.insert(messages) }

    fun delete(vehicle: Vehicle) = write { vehicleDao.delete(vehicle) }
    fun delete(odometer: VehicleOdometer) = write { vehicleOdometerDao.delete(odometer) }
    @JvmName("deleteOdometerHistories")
    fun delete(histories: List<VehicleOdometerHistory>) = write { vehicleOdometerHistoryDao.delete(histories) }
    fun delete(challengeDetail: ChallengeDetail) = write { challengeDetailDao.delete(challengeDetail) }

    /**
     * Clears the vehicle, odometer and odometer history tables one after another inside the same
     * blocking call.
     */
    fun deleteAllVehicles() = write {
        vehicleDao.clearTable()
        vehicleOdometerDao.clearTable()
        vehicleOdometerHistoryDao.clearTable()
    }
    fun deleteAllBadges() = write { badgeDao.clearTable() }
    fun deleteAllRankings() = write { rankingDao.clearTable() }
    fun deleteStreaks() = write { streakDao.clearTable() }
    /**
     * Empties only the Challenge table and leaves ChallengeDetail rows in place;
     * deleteAllChallenges clears both.
     */
    fun deleteChallengesList() = write { challengeDao.clearTable() }
    fun deleteAllChallenges() = write {
        challengeDao.clearTable()
        challengeDetailDao.clearTable()
    }
    fun deleteAllCoachingMessages() = write { coachingMessageDao.clearTable() }

    /**
     * runBlocking parks the calling thread until block ends and rethrows whatever block throws, so
     * each write method above returns only after its DAO call has finished.
     */
    private fun write(block: suspend () -> Unit) = runBlocking(dispatcher) { block() }

    companion object {
        /**
         * RoomBaseDao and DBTripDao also pass this dispatcher to withContext, so writes from here
         * and their suspend wrappers both run on the IO pool.
         */
        val dispatcher: CoroutineDispatcher = Dispatchers.IO
    }
}
