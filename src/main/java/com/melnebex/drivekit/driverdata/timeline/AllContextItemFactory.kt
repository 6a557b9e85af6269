/*
 * Turns one row of the raw all-context columns into a DKAllContextItem, and DKDriverTimeline.from
 * passes it to zipNullable for that purpose. The five common values are required, while the five
 * score blocks are passed through as given and may be null.
 */
package com.melnebex.drivekit.driverdata.timeline

import com.melnebex.drivekit.driverdata.timeline.DKDriverTimeline.DKAllContextItem
import com.melnebex.drivekit.driverdata.timeline.DKDriverTimeline.DKDistraction
import com.melnebex.drivekit.driverdata.timeline.DKDriverTimeline.DKDrivingConditions
import com.melnebex.drivekit.driverdata.timeline.DKDriverTimeline.DKEcoDriving
import com.melnebex.drivekit.driverdata.timeline.DKDriverTimeline.DKSafety
import com.melnebex.drivekit.driverdata.timeline.DKDriverTimeline.DKSpeeding

/**
 * Builds a [DKAllContextItem] from raw values; the date is parsed from its string form.
 */
internal object AllContextItemFactory: (
    String?,
    Int?, Int?, Double?, Int?,
    DKSafety?, DKEcoDriving?, DKDistraction?, DKSpeeding?, DKDrivingConditions?
) -> DKAllContextItem {
    override fun invoke(
        date: String?,
        numberTripScored: Int?,
        numberTripTotal: Int?,
        distance: Double?,
        duration: Int?,
        safety: DKSafety?,
        ecoDriving: DKEcoDriving?,
        distraction: DKDistraction?,
        speeding: DKSpeeding?,
        drivingConditions: DKDrivingConditions?
    ): DKAllContextItem {
        // Each !! throws a NullPointerException when a common value or the parsed date is null, so
        // one bad row makes DKDriverTimeline.from fail. The parameter order is numberTripScored
        // then numberTripTotal, which is the reverse of RoadContextItemFactory.
        return DKAllContextItem(
            TimelineUtils.dateFormat.parse(date!!)!!,
            numberTripScored!!,
            numberTripTotal!!,
            distance!!,
            duration!!,
            safety,
            ecoDriving,
            distraction,
            speeding,
            drivingConditions
        )
    }

}
