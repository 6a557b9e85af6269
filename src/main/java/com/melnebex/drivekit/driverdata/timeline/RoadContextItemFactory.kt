/*
 * DKDriverTimeline.from creates one instance per raw road context, so the bound type is stamped on
 * every item built for that context.
 */
package com.melnebex.drivekit.driverdata.timeline

import com.melnebex.drivekit.databaseutils.entity.RoadContext
import com.melnebex.drivekit.driverdata.timeline.DKDriverTimeline.DKEcoDriving
import com.melnebex.drivekit.driverdata.timeline.DKDriverTimeline.DKRoadContextItem
import com.melnebex.drivekit.driverdata.timeline.DKDriverTimeline.DKSafety

/**
 * Builds a [DKRoadContextItem] of the given road context type; the date is parsed from its string form.
 */
internal class RoadContextItemFactory(private val type: RoadContext):
    (String?, Int?, Int?, Double?, Int?, DKSafety?, DKEcoDriving?) -> DKRoadContextItem {
    override fun invoke(
        date: String?,
        numberTripTotal: Int?,
        numberTripScored: Int?,
        distance: Double?,
        duration: Int?,
        safety: DKSafety?,
        ecoDriving: DKEcoDriving?
    ): DKRoadContextItem {
        // Common values and the parsed date are forced non-null with !!, so a null one throws and
        // aborts DKDriverTimeline.from. Safety and eco-driving pass through as given.
        return DKRoadContextItem(
            this.type,
            TimelineUtils.dateFormat.parse(date!!)!!,
            numberTripTotal!!,
            numberTripScored!!,
            distance!!,
            duration!!,
            safety,
            ecoDriving
        )
    }

}
