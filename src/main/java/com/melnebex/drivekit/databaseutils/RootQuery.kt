/*
 * Builds a SELECT * statement for one table from where text, orderBy text and positional args,
 * then hands it to a query object bound to the same dao.
 */
package com.melnebex.drivekit.databaseutils

import com.melnebex.drivekit.databaseutils.dao.BaseDao

open class RootQuery<T>(tableName: String, private val dao: BaseDao<T>) {
    private val select: String = "SELECT * FROM $tableName"
    internal var where: String = ""
    internal var orderBy: String = ""
    internal val args = mutableListOf<Any?>()
    private var query: String = ""

    fun query(): ExecutableQuery<T> {
        // Empty clauses are left out, e.g. where "id = ?" gives "SELECT * FROM t WHERE id = ?".
        this.query = select + (if (this.where.isEmpty()) "" else " WHERE ${this.where}") +
                (if (this.orderBy.isEmpty()) "" else " ORDER BY ${this.orderBy}")
        // args is copied into an array at this point, so args added later do not reach this query.
        return ExecutableQuery(query, dao, args.toTypedArray())
    }

    fun queryOne(): ExecutableQueryOne<T> {
        this.query = select + (if (this.where.isEmpty()) "" else " WHERE ${this.where}") +
                (if (this.orderBy.isEmpty()) "" else " ORDER BY ${this.orderBy}") +
                " LIMIT 1"
        return ExecutableQueryOne(query, dao, args.toTypedArray())
    }
}
