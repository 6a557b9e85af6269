/*
 * Holds one query under construction. and() returns a WhereReference that puts AND before its next
 * condition. orderBy stores "field ASC" or "field DESC" in orderBy, and a second call replaces the
 * first. Both return the same Query, so calls can be chained.
 */
package com.melnebex.drivekit.databaseutils

import com.melnebex.drivekit.databaseutils.dao.BaseDao

class Query<T>(tableName: String, dao: BaseDao<T>) : RootQuery<T>(tableName, dao) {

    enum class Direction(internal val keyword: String) {
        ASCENDING("ASC"),
        DESCENDING("DESC")
    }

    fun and(): WhereReference<T> = WhereReference(this, " AND ")

    fun orderBy(field: String, direction: Direction): Query<T> {
        orderBy = "$field ${direction.keyword}"
        return this
    }
}
