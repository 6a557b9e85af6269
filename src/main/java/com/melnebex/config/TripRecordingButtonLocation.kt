/*
 * Names the two places where the trip recording button can be located.
 */
package com.melnebex.config

enum class TripRecordingButtonLocation {
    DASHBOARD, MODE_AUTO_SETTINGS
}
