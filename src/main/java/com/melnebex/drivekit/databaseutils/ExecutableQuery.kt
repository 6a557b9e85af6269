/*
 * Holds an SQL string and its bound arguments, and runs them through a BaseDao either blocking or
 * suspending, with a variant that loads trips.
 */
package com.melnebex.drivekit.databaseutils

import androidx.sqlite.db.SimpleSQLiteQuery

import com.melnebex.drivekit.databaseutils.dao.BaseDao
import com.melnebex.drivekit.databaseutils.dao.trip.DBTripDao
import com.melnebex.drivekit.databaseutils.entity.TripWithRelations

import kotlinx.coroutines.runBlocking

class ExecutableQuery<T>(private var query: String, private val dao: BaseDao<T>,
    private val args: Array<Any?> = arrayOf()) {

    fun limit(limit: Int): ExecutableQuery<T> {
        // Added at the very end, after any WHERE or ORDER BY, and returns this so calls chain.
        this.query += " LIMIT $limit"
        return this
    }

    fun execute(): List<T> {
        // Blocks the calling thread until the query finishes on the database dispatcher.
        return runBlocking(DriveKitDatabase.dispatcher) {
            executeKtx()
        }
    }

    suspend fun executeKtx(): List<T> {
        return dao.find(SimpleSQLiteQuery(query, args))
    }

    fun executeTrips(): List<TripWithRelations> {
        return runBlocking(DriveKitDatabase.dispatcher) {
            executeTripsKtx()
        }
    }

    suspend fun executeTripsKtx(): List<TripWithRelations> {
        // Only a DBTripDao loads trips; any other dao gives an empty list.
        return (dao as? DBTripDao)?.findTrips(SimpleSQLiteQuery(query, args)) ?: listOf()
    }
}
