/*
 * Carries a driver profile response as received, with profile categories as plain strings and
 * per-context, per-trip-type and per-area entries as lists, and turns it into the public
 * DKDriverProfile. toDriverProfile is the entry point. It maps each category string to an enum
 * through the private get helpers, delegates nested parts to their own conversion methods, and
 * folds the three lists into ordered maps through the transform helpers. The helpers read only
 * their arguments, so the order in which they are called does not matter.
 */
package com.melnebex.drivekit.driverdata.driverprofile

import com.melnebex.drivekit.databaseutils.entity.RoadContext

internal data class DriverProfileResponse(
    val statistics: DriverStatisticsResponse,
    val regularity: RegularityResponse,
    val distanceEstimation: DistanceEstimationResponse,
    val profile: ProfileResponse,
    val percentageRoadContext: List<PercentageRoadContextResponse>,
    val commonTrips: List<CommonTripsResponse>,
    val mobilityArea: List<MobilityAreaResponse>) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DriverProfileResponse) return false

        if (statistics != other.statistics) return false
        if (regularity != other.regularity) return false
        if (distanceEstimation != other.distanceEstimation) return false
        if (profile != other.profile) return false
        if (percentageRoadContext != other.percentageRoadContext) return false
        if (commonTrips != other.commonTrips) return false
        if (mobilityArea != other.mobilityArea) return false

        return true
    }

    override fun hashCode(): Int {
        var result = statistics.hashCode()
        result = 31 * result + regularity.hashCode()
        result = 31 * result + distanceEstimation.hashCode()
        result = 31 * result + profile.hashCode()
        result = 31 * result + percentageRoadContext.hashCode()
        result = 31 * result + commonTrips.hashCode()
        result = 31 * result + mobilityArea.hashCode()
        return result
    }

    override fun toString(): String {
        return "DriverProfileResponse(statistics=$statistics, regularity=$regularity, distanceEstimation=$distanceEstimation, profile=$profile, percentageRoadContext=$percentageRoadContext, commonTrips=$commonTrips, mobilityArea=$mobilityArea)"
    }

    /**
     * Builds the profile in one expression. If any conversion throws, such as on an unrecognised
     * category or confidence string, the whole call fails and no partial DKDriverProfile is
     * returned. Week and month regularity both come from the one regularity response, through its
     * week and month parts.
     */
    fun toDriverProfile(): DKDriverProfile {
        return DKDriverProfile(
            distance = getDistance(profile),
            activity = getActivity(profile),
            regularity = getRegularity(profile),
            mainRoadContext = RoadContext.valueOf(profile.roadContext),
            mobility = getMobility(profile),
            statistics = statistics.toDriverStatistics(),
            weekRegularity = regularity.week.toDriverRegularity(),
            monthRegularity = regularity.month.toDriverRegularity(),
            distanceEstimation = distanceEstimation.toDistanceEstimation(),
            roadContextInfoByRoadContext = transformPercentageRoadContextToMap(percentageRoadContext),
            commonTripByType = transformCommonTripsToMap(commonTrips),
            mobilityAreaRadiusByType = transformMobilityAreasToMap(mobilityArea)
        )
    }

    /**
     * Each get helper matches its string exactly and case-sensitively. A value outside the listed
     * set throws IllegalArgumentException naming that value, so "low" is rejected here while "LOW"
     * maps to LOW.
     */
    private fun getActivity(profile: ProfileResponse) =
                when (profile.activity) {
                        "LOW" -> DKActivityProfile.LOW
                        "MEDIUM" -> DKActivityProfile.MEDIUM
                        "HIGH" -> DKActivityProfile.HIGH
                        else -> throw IllegalArgumentException("Unknown activity profile value \"${profile.activity}\"")
                    }


    private fun getDistance(profile: ProfileResponse) =
            when (profile.distance) {
                "VERY_SHORT" -> DKDistanceProfile.VERY_SHORT
                "SHORT" -> DKDistanceProfile.SHORT
                "MEDIUM" -> DKDistanceProfile.MEDIUM
                "LONG" -> DKDistanceProfile.LONG
                "VERY_LONG" -> DKDistanceProfile.VERY_LONG
                else -> throw IllegalArgumentException("Unknown distance profile value \"${profile.distance}\"")
            }

    /**
     * Six mobility strings are accepted, and each maps to the enum constant of the same name, from
     * "SMALL" through "VAST".
     */
    private fun getMobility(profile: ProfileResponse) =
            when (profile.mobility) {
                "SMALL" -> DKMobilityProfile.SMALL
                "NARROW" -> DKMobilityProfile.NARROW
                "MEDIUM" -> DKMobilityProfile.MEDIUM
                "LARGE" -> DKMobilityProfile.LARGE
                "WIDE" -> DKMobilityProfile.WIDE
                "VAST" -> DKMobilityProfile.VAST
                else -> throw IllegalArgumentException("Unknown mobility type: ${profile.mobility}")
            }


    /**
     * Only "REGULAR" and "INTERMITTENT" are accepted; every other string throws.
     */
    private fun getRegularity(profile: ProfileResponse) =
            when (profile.regularity) {
                "REGULAR" -> DKRegularityProfile.REGULAR
                "INTERMITTENT" -> DKRegularityProfile.INTERMITTENT
                else -> throw IllegalArgumentException("Unknown regularity value \"${profile.regularity}\"")
            }


    /**
     * Keys each converted entry by its own roadContext in a LinkedHashMap, so the map keeps the
     * order in which contexts first appear. A repeated context overwrites the earlier value in
     * place: entries [A 10%, B 30%, A 20%] give {A=20%, B=30%}. An empty list gives an empty map.
     */
    private fun transformPercentageRoadContextToMap(percentageRoadContexts: List<PercentageRoadContextResponse>):
        Map<RoadContext, DKRoadContextInfo> {
        val map = LinkedHashMap<RoadContext, DKRoadContextInfo>()
        percentageRoadContexts.forEach { percentageRoadContextResponse ->
            val roadContextInfo = percentageRoadContextResponse.toRoadContextInfo()
            map[roadContextInfo.roadContext] = roadContextInfo
        }
        return map
    }

    // Unknown mobility area types are skipped
    private fun transformMobilityAreasToMap(mobilityAreas: List<MobilityAreaResponse>) :
        Map<DKMobilityAreaType, Int> {
        // Unlike the get helpers, an unknown type here yields null, and ?.apply then skips it
        // instead of throwing. A repeated known type keeps the last radius, so 50th=5, 90th=12,
        // 50th=7 becomes {PERCENTILE_50TH=7, PERCENTILE_90TH=12}.
        val map = LinkedHashMap<DKMobilityAreaType, Int>()
        mobilityAreas.forEach { mobilityAreaResponse ->
            (when (mobilityAreaResponse.type) {
                "PERCENTILE_50TH" -> DKMobilityAreaType.PERCENTILE_50TH
                "PERCENTILE_90TH" -> DKMobilityAreaType.PERCENTILE_90TH
                else -> null
            })?.apply {
                map[this] = mobilityAreaResponse.radius
            }
        }

        return map
    }

    private fun transformCommonTripsToMap(commonTrips: List<CommonTripsResponse>) :
            Map<DKCommonTripType, DKCommonTrip> {
        // Keys each trip by the type that its own conversion reports. Two trips with the same type
        // leave only the last one, placed at the first one's position.
        val map = LinkedHashMap<DKCommonTripType, DKCommonTrip>()
        commonTrips.forEach { commonTrip ->
            val commonTr = commonTrip.toCommonTrip()
            map[commonTr.type] = commonTr
        }

        return map
    }


}
