/*
 * Receives screen views with an optional tab, and events with optional data.
 */
package com.melnebex.drivekit.common.ui.analytics

interface DriveKitAnalyticsListener {
    fun trackScreen(logicalName: String, tabName: String?)
    fun trackEvent(event: DKAnalyticsEvent, data: Map<DKAnalyticsEventKey, Any>?)
}
