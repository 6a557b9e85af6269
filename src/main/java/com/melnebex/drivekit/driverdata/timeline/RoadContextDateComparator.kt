package com.melnebex.drivekit.driverdata.timeline

import com.melnebex.drivekit.driverdata.timeline.DKDriverTimeline.DKRoadContextItem

internal class RoadContextDateComparator: Comparator<DKRoadContextItem> {
    override fun compare(p0: DKRoadContextItem?, p1: DKRoadContextItem?): Int {
        // Sorts by ascending date. compareValues puts a null item or date before any non-null one.
        return compareValues(p0?.date, p1?.date)
    }

}
