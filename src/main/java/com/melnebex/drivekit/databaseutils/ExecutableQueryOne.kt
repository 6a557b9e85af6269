/*
 * Single-row version: runs a fixed query and its arguments through a BaseDao, blocking or
 * suspending, with a variant that loads trips.
 */
package com.melnebex.drivekit.databaseutils

import androidx.sqlite.db.SimpleSQLiteQuery

import com.melnebex.drivekit.databaseutils.dao.BaseDao
import com.melnebex.drivekit.databaseutils.dao.trip.DBTripDao
import com.melnebex.drivekit.databaseutils.entity.TripWithRelations

import kotlinx.coroutines.runBlocking

class ExecutableQueryOne<T>(private val query: String, private val dao: BaseDao<T>,
    private val args: Array<Any?> = arrayOf()) {

    fun executeOne(): T? {
        // Blocks the calling thread while the query runs on the database dispatcher.
        return runBlocking (DriveKitDatabase.dispatcher) {
            executeOneKtx()
        }
    }

    suspend fun executeOneKtx(): T? {
        return dao.findOne(SimpleSQLiteQuery(query, args))
    }

    fun executeOneTrip(): TripWithRelations? {
        return runBlocking(DriveKitDatabase.dispatcher) {
            executeOneTripKtx()
        }
    }

    suspend fun executeOneTripKtx(): TripWithRelations? {
        // A dao that is not a DBTripDao returns null, the same result as finding no row.
        return (dao as? DBTripDao)?.findOneTrip(SimpleSQLiteQuery(query, args))
    }
}
