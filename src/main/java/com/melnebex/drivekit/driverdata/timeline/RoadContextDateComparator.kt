/*
 * Orders road context items by ascending date for sortedWith, and compareValues puts a null item
 * or null date before any dated one.
 */
package com.melnebex.drivekit.driverdata.timeline

import com.melnebex.drivekit.driverdata.timeline.DKDriverTimeline.DKRoadContextItem

internal class RoadContextDateComparator: Comparator<DKRoadContextItem> {
    override fun compare(first: DKRoadContextItem?, second: DKRoadContextItem?): Int {
        return compareValues(first?.date, second?.date)
    }

}
