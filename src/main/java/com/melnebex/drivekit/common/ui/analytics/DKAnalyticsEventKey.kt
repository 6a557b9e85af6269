/*
 * Keys for analytics event data; ITIN_ID is the only key.
 */
package com.melnebex.drivekit.common.ui.analytics

enum class DKAnalyticsEventKey {
    ITIN_ID
}
