/*
 * Feature areas used to express access rights.
 */
package com.melnebex.drivekit.core.access

enum class AccessType {
    DRIVER_PROFILE,
    SAFETY,
    ECODRIVING,
    PHONE_DISTRACTION,
    SPEEDING,
    CRASH_DETECTION
}
