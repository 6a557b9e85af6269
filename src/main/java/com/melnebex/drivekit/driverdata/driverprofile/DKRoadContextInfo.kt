package com.melnebex.drivekit.driverdata.driverprofile

import com.melnebex.drivekit.databaseutils.entity.RoadContext

/**
 * Represents the context distance percentage infos of the driver.
 *
 * @see DKDriverProfile
 * @category Profile
 */
data class DKRoadContextInfo(
    /**
     * The road context.
     */
    val roadContext: RoadContext,
    /**
     * The distance percentage in road context.
     */
    val distancePercentage: Double,
    /**
     * The duration percentage in road context.
     */
    val durationPercentage: Double,
    /**
     * The consumed energy percentage in road context.
     */
    val consumedEnergyPercentage: Double
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DKRoadContextInfo) return false

        if (roadContext != other.roadContext) return false
        // compareTo is used instead of == so that NaN equals NaN and 0.0 differs from -0.0. This
        // matches Double.hashCode below, so equal objects always get equal hashes.
        if (distancePercentage.compareTo(other.distancePercentage) != 0) return false
        if (durationPercentage.compareTo(other.durationPercentage) != 0) return false
        if (consumedEnergyPercentage.compareTo(other.consumedEnergyPercentage) != 0) return false

        return true
    }

    /**
     * Hashes the same four fields in the same order as equals. Each step multiplies the running
     * value by 31 and adds the next field's hash.
     */
    override fun hashCode(): Int {
        var result = roadContext.hashCode()
        result = 31 * result + distancePercentage.hashCode()
        result = 31 * result + durationPercentage.hashCode()
        result = 31 * result + consumedEnergyPercentage.hashCode()
        return result
    }

    override fun toString(): String {
        return "DKRoadContextInfo(roadContext=$roadContext, distancePercentage=$distancePercentage, durationPercentage=$durationPercentage, consumedEnergyPercentage=$consumedEnergyPercentage)"
    }

}
