/*
 * Four values for dashboard card text fields, listed in declaration order.
 */
package com.melnebex.utils;

public enum DashboardCardTextViewOrder {
    TRIP, DISTANCE, TIME, ACTIVE_DAYS
}
