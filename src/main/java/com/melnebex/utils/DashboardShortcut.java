/*
 * Seven values naming the shortcuts a dashboard can show.
 */
package com.melnebex.utils;

public enum DashboardShortcut {
    RANKING, TIMELINE, DRIVING, COACHING, CHALLENGES, TRIPS, CUSTOMER_WEBSITE
}
