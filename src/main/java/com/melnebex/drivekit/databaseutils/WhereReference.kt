/*
 * Adds one WHERE condition to a Query and returns that Query. The condition text, with ?
 * placeholders, is appended to query.where, and the values go into query.args in the same order.
 * The separator is empty for the first condition and " AND " when the call comes through and().
 * For example, whereEqualTo("theme", StreakTheme.SAFETY).and().whereGreaterThan("endDate",
 * Date(1000)) leaves where as "theme = ? AND endDate > ?" and args as ["SAFETY", 1000].
 */
package com.melnebex.drivekit.databaseutils

import com.melnebex.drivekit.databaseutils.dao.BaseDao
import java.util.Date

class WhereReference<T>(private val query: Query<T>, private val separator: String = "") {

    constructor(tableName: String, dao: BaseDao<T>) : this(Query(tableName, dao))

    fun noFilter(): Query<T> = query

    /**
     * A null value becomes IS NULL with no argument, because "= ?" bound to null matches no row in
     * SQL.
     */
    fun whereEqualTo(field: String, value: Any?): Query<T> =
        if (value == null) append("$field IS NULL") else where(field, "=", value)

    fun whereGreaterThan(field: String, value: Any): Query<T> = where(field, ">", value)

    fun whereGreaterThanOrEqual(field: String, value: Any): Query<T> = where(field, ">=", value)

    fun whereLessThan(field: String, value: Any): Query<T> = where(field, "<", value)

    fun whereLessThanOrEqual(field: String, value: Any): Query<T> = where(field, "<=", value)

    fun whereIn(field: String, values: Collection<*>): Query<T> {
        values.forEach { query.args.add(bindable(it)) }
        return append("$field IN (${values.joinToString { "?" }})")
    }

    private fun where(field: String, operator: String, value: Any?): Query<T> {
        query.args.add(bindable(value))
        return append("$field $operator ?")
    }

    private fun append(condition: String): Query<T> {
        query.where += separator + condition
        return query
    }

    /**
     * Enums bind by their name and Dates by epoch milliseconds; all other values pass through
     * unchanged.
     */
    private fun bindable(value: Any?): Any? = when (value) {
        is Enum<*> -> value.name
        is Date -> value.time
        else -> value
    }
}
