package com.melnebex.drivekit.driverdata.driverprofile

import com.melnebex.drivekit.databaseutils.entity.RoadContext

/**
 * Object describing the common trip.
 *
 * @property type [DKCommonTripType] common trip type (MOST_FREQUENT, ...).
 * @property tripNumber Int count of that type of trip.
 * @property distanceMean Int mean distance of that type of trips.
 * @property durationMean Int mean duration of that type of trips.
 * @property roadContext [RoadContext] of the common trips.
 */
data class DKCommonTrip(val type: DKCommonTripType,
                        val tripNumber: Int,
                        val distanceMean: Int,
                        val durationMean: Int,
                        val roadContext: RoadContext)
