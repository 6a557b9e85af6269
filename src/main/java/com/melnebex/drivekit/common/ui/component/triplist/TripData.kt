/*
 * The value a trip list shows for each trip: a score, the distance or the duration.
 */
package com.melnebex.drivekit.common.ui.component.triplist

enum class TripData {
    SAFETY, ECO_DRIVING, DISTRACTION, SPEEDING, DISTANCE, DURATION
}
