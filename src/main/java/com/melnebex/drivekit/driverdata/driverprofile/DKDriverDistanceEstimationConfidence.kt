/*
 * Confidence of a driver's distance estimate: low, medium or high.
 */
package com.melnebex.drivekit.driverdata.driverprofile

enum class DKDriverDistanceEstimationConfidence {
    LOW, MEDIUM, HIGH
}
