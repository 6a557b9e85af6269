/*
 * Analytics event types; it declares a single event, TRIP_OPEN.
 */
package com.melnebex.drivekit.common.ui.analytics

enum class DKAnalyticsEvent {
    TRIP_OPEN
}
