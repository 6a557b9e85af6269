/*
 * Holds the weekly, monthly and yearly distance estimate along with a confidence string as
 * received, and converts it into the public DKDriverDistanceEstimation.
 * DriverProfileResponse.toDriverProfile calls that conversion. Equality and hashing compare all
 * four fields.
 */
package com.melnebex.drivekit.driverdata.driverprofile

internal data class DistanceEstimationResponse(val week: Int,
                                          val month: Int,
                                          val year: Int,
                                          val confidence: String) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DistanceEstimationResponse) return false

        if (week != other.week) return false
        if (month != other.month) return false
        if (year != other.year) return false
        if (confidence != other.confidence) return false

        return true
    }

    override fun hashCode(): Int {
        var result: Int = week
        result = 31 * result + month
        result = 31 * result + year
        result = 31 * result + confidence.hashCode()
        return result
    }

    override fun toString(): String {
        return "DistanceEstimationResponse(week=$week, month=$month, year=$year, confidence=$confidence)"
    }

    /**
     * Passes the three counts through unchanged and maps confidence by exact, case-sensitive match
     * against "HIGH", "MEDIUM" or "LOW". Any other text, such as "high", throws
     * IllegalArgumentException instead of falling back to a default, so the whole profile
     * conversion fails.
     */
    fun toDistanceEstimation() =
        DKDriverDistanceEstimation(
            week,
            month,
            year,
            when (confidence) {
                "HIGH" -> DKDriverDistanceEstimationConfidence.HIGH
                "MEDIUM" -> DKDriverDistanceEstimationConfidence.MEDIUM
                "LOW" -> DKDriverDistanceEstimationConfidence.LOW
                else -> throw IllegalArgumentException("Unknown confidence value: $confidence")
            }
        )
}
