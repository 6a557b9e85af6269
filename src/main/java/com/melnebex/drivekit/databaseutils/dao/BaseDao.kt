/*
 * The suspending contract that every DAO here offers: insert, delete, update, clearing the whole
 * table, and running a prebuilt SupportSQLiteQuery for either a list or one nullable row.
 */
package com.melnebex.drivekit.databaseutils.dao

import androidx.sqlite.db.SupportSQLiteQuery

abstract class BaseDao<T> {

    abstract suspend fun insert(entity: T)

    abstract suspend fun insert(entity: List<T>)

    abstract suspend fun delete(entity: T)

    abstract suspend fun delete(entity: List<T>)

    abstract suspend fun update(entity: T)

    abstract suspend fun clearTable()

    abstract suspend fun find(query: SupportSQLiteQuery): List<T>

    abstract suspend fun findOne(query: SupportSQLiteQuery): T?
}
