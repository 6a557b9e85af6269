/*
 * Provides trip database access: query builders for trips, manual trips, routes and advices, plus
 * save, update, delete and reset calls routed to the DAOs. The database is fetched from DriveKit
 * on every use rather than cached. Several writes come in pairs. A suspend Ktx function switches
 * to DriveKitDatabase.dispatcher with withContext. A plain function blocks the calling thread with
 * runBlocking on that dispatcher until the write finishes.
 */
package com.melnebex.drivekit.dbtripaccess

import com.melnebex.drivekit.core.DriveKit
import com.melnebex.drivekit.databaseutils.DriveKitDatabase
import com.melnebex.drivekit.databaseutils.ExecutableQuery
import com.melnebex.drivekit.databaseutils.ExecutableQueryOne
import com.melnebex.drivekit.databaseutils.Query
import com.melnebex.drivekit.databaseutils.WhereReference
import com.melnebex.drivekit.databaseutils.entity.AdvancedEnergyEstimation
import com.melnebex.drivekit.databaseutils.entity.Call
import com.melnebex.drivekit.databaseutils.entity.DBTrip
import com.melnebex.drivekit.databaseutils.entity.EcoDrivingContext
import com.melnebex.drivekit.databaseutils.entity.FuelEstimationDrivingContext
import com.melnebex.drivekit.databaseutils.entity.ManualTrip
import com.melnebex.drivekit.databaseutils.entity.Route
import com.melnebex.drivekit.databaseutils.entity.SafetyContext
import com.melnebex.drivekit.databaseutils.entity.SafetyEvent
import com.melnebex.drivekit.databaseutils.entity.SpeedLimitContext
import com.melnebex.drivekit.databaseutils.entity.TransportationMode
import com.melnebex.drivekit.databaseutils.entity.TripAdvice
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

object DbTripAccess {

    /**
     * A getter, so each access reads the current DriveKit.driveKitDatabase instead of a copy taken
     * at load time.
     */
    private val database: DriveKitDatabase
        get() = DriveKit.driveKitDatabase

    fun tripsQuery(): WhereReference<DBTrip> = database.tripsQuery()

    fun manualTripsQuery(): WhereReference<ManualTrip> = database.manualTripsQuery()

    fun routeQuery(): WhereReference<Route> = database.routeQuery()

    fun tripAdvicesQuery(): WhereReference<TripAdvice> = database.tripAdvicesQuery()

    fun findTrip(itinId: String): ExecutableQueryOne<DBTrip> =
        tripsQuery().whereEqualTo("itinId", itinId).queryOne()

    /**
     * Orders the matching trips by endDate, newest first.
     */
    fun findTrips(itinIds: List<String>): ExecutableQuery<DBTrip> =
        tripsQuery().whereIn("itinId", itinIds).orderBy("endDate", Query.Direction.DESCENDING).query()

    fun findTripsOrderByDateAsc(transportationModes: List<TransportationMode>): ExecutableQuery<DBTrip> =
        findTripsOrderByDate(transportationModes, Query.Direction.ASCENDING)

    fun findTripsOrderByDateDesc(transportationModes: List<TransportationMode>): ExecutableQuery<DBTrip> =
        findTripsOrderByDate(transportationModes, Query.Direction.DESCENDING)

    /**
     * Compares the transportationMode column with each mode's raw value, the same form toTrip
     * decodes with TransportationMode.getEnum.
     */
    private fun findTripsOrderByDate(transportationModes: List<TransportationMode>, direction: Query.Direction) =
        tripsQuery().whereIn("transportationMode", transportationModes.map { it.value }).orderBy("endDate", direction).query()

    fun findManualTrip(tripId: String): ExecutableQueryOne<ManualTrip> =
        manualTripsQuery().whereEqualTo("tripId", tripId).queryOne()

    /**
     * Orders on the prefixed column produced by ManualTrip's InformationData_ embedding; renaming
     * that prefix or startDate breaks this ordering.
     */
    fun findManualTripsOrderByDate(orderByDateAsc: Boolean): ExecutableQuery<ManualTrip> =
        manualTripsQuery().noFilter().orderBy(
            "InformationData_startDate",
            if (orderByDateAsc) Query.Direction.ASCENDING else Query.Direction.DESCENDING
        ).query()

    /**
     * Wraps the single trip in a list and blocks until saveTripsKtx finishes. The child lists go
     * to the DAO unchanged. Their itinId values must therefore name trips that are being saved or
     * are already stored, or the foreign keys reject them.
     */
    fun saveTrip(
        trip: DBTrip,
        tripAdvices: List<TripAdvice>,
        fuelEstimationDrivingContexts: List<FuelEstimationDrivingContext>,
        safetyContexts: List<SafetyContext>,
        ecoDrivingContexts: List<EcoDrivingContext>,
        safetyEvents: List<SafetyEvent>,
        calls: List<Call>,
        speedLimitContexts: List<SpeedLimitContext>,
        advancedEnergyEstimations: List<AdvancedEnergyEstimation>
    ) = runBlocking(DriveKitDatabase.dispatcher) {
        saveTripsKtx(listOf(trip), tripAdvices, fuelEstimationDrivingContexts, safetyContexts, ecoDrivingContexts,
            safetyEvents, calls, speedLimitContexts, advancedEnergyEstimations)
    }

    suspend fun saveTripsKtx(
        trips: List<DBTrip>,
        tripAdvices: List<TripAdvice>,
        fuelEstimationDrivingContexts: List<FuelEstimationDrivingContext>,
        safetyContexts: List<SafetyContext>,
        ecoDrivingContexts: List<EcoDrivingContext>,
        safetyEvents: List<SafetyEvent>,
        calls: List<Call>,
        speedLimitContexts: List<SpeedLimitContext>,
        advancedEnergyEstimations: List<AdvancedEnergyEstimation>
    ) = withContext(DriveKitDatabase.dispatcher) {
        database.tripDao.insertTrips(trips, tripAdvices, fuelEstimationDrivingContexts, safetyContexts,
            ecoDrivingContexts, safetyEvents, calls, speedLimitContexts, advancedEnergyEstimations)
    }

    fun updateTrip(trip: DBTrip) = runBlocking(DriveKitDatabase.dispatcher) { updateTripKtx(trip) }

    /**
     * Unlike deleteKtx, this does not switch dispatcher and runs in the caller's coroutine
     * context; updateTrip supplies the dispatcher through its runBlocking.
     */
    suspend fun updateTripKtx(trip: DBTrip) = database.tripDao.update(trip)

    fun delete(itinId: String) = runBlocking(DriveKitDatabase.dispatcher) { deleteKtx(listOf(itinId)) }

    suspend fun deleteKtx(itinIds: List<String>) =
        withContext(DriveKitDatabase.dispatcher) { database.tripDao.deleteTrips(itinIds) }

    suspend fun saveSafetyEventsKtx(safetyEvents: List<SafetyEvent>) =
        withContext(DriveKitDatabase.dispatcher) { database.tripDao.insertSafetyEvents(safetyEvents) }

    fun saveTripAdvice(tripAdvice: TripAdvice) =
        runBlocking(DriveKitDatabase.dispatcher) { database.tripAdviceDao.insert(tripAdvice) }

    /**
     * Like the two manual-trip saves below, this runs in the caller's coroutine context without
     * switching dispatcher.
     */
    suspend fun saveRouteKtx(route: Route) = database.routeDao.insert(route)

    suspend fun saveManualTripKtx(manualTrip: ManualTrip) = database.manualTripDao.insert(manualTrip)

    suspend fun saveManualTripsKtx(manualTrips: List<ManualTrip>) = database.manualTripDao.insert(manualTrips)

    suspend fun deleteManualTripKtx(tripId: String) =
        withContext(DriveKitDatabase.dispatcher) { database.manualTripDao.deleteManualTrip(tripId) }

    /**
     * Blocks until the trip, manual-trip and route tables are cleared one after another. Route
     * rows have no foreign key to DBTrip, so they need their own clearTable call.
     */
    fun reset() = runBlocking(DriveKitDatabase.dispatcher) {
        database.tripDao.clearTable()
        database.manualTripDao.clearTable()
        database.routeDao.clearTable()
    }
}
