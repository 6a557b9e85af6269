/*
 * Implements BaseDao for the Room-generated DAOs. Each suspend override switches to
 * DriveKitDatabase.dispatcher and calls its annotated blocking twin. Subclasses add only the
 * DELETE query behind deleteAll, plus any extra methods they need.
 */
package com.melnebex.drivekit.databaseutils.dao

import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.RawQuery
import androidx.room.Update
import androidx.sqlite.db.SupportSQLiteQuery
import com.melnebex.drivekit.databaseutils.DriveKitDatabase
import kotlinx.coroutines.withContext

/**
 * BaseDao for the DAOs that room-compiler implements. Room reads the blocking methods; the suspend
 * ones run them on DriveKitDatabase.dispatcher (room-compiler 2.6.1 cannot read the Kotlin 2.1
 * metadata of kotlin.coroutines.Continuation, so no Room method here is a suspend function).
 */
abstract class RoomBaseDao<T> : BaseDao<T>() {

    /**
     * With REPLACE, an insert whose primary key already exists deletes the old row and writes the
     * new one. For example, inserting the same Badge theme twice keeps one row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insertEntity(entity: T)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insertEntities(entities: List<T>)

    @Delete
    abstract fun deleteEntity(entity: T)

    @Delete
    abstract fun deleteEntities(entities: List<T>)

    @Update(onConflict = OnConflictStrategy.REPLACE)
    abstract fun updateEntity(entity: T)

    abstract fun deleteAll()

    /**
     * The SQL arrives at run time, so Room can't check it at build time; Room maps the result
     * columns to T by name.
     */
    @RawQuery
    abstract fun findEntities(query: SupportSQLiteQuery): List<T>

    /**
     * Returns null when the query yields no row.
     */
    @RawQuery
    abstract fun findEntity(query: SupportSQLiteQuery): T?

    override suspend fun insert(entity: T) = withContext(DriveKitDatabase.dispatcher) { insertEntity(entity) }

    override suspend fun insert(entity: List<T>) = withContext(DriveKitDatabase.dispatcher) { insertEntities(entity) }

    override suspend fun delete(entity: T) = withContext(DriveKitDatabase.dispatcher) { deleteEntity(entity) }

    override suspend fun delete(entity: List<T>) = withContext(DriveKitDatabase.dispatcher) { deleteEntities(entity) }

    override suspend fun update(entity: T) = withContext(DriveKitDatabase.dispatcher) { updateEntity(entity) }

    override suspend fun clearTable() = withContext(DriveKitDatabase.dispatcher) { deleteAll() }

    override suspend fun find(query: SupportSQLiteQuery): List<T> =
        withContext(DriveKitDatabase.dispatcher) { findEntities(query) }

    override suspend fun findOne(query: SupportSQLiteQuery): T? =
        withContext(DriveKitDatabase.dispatcher) { findEntity(query) }
}
