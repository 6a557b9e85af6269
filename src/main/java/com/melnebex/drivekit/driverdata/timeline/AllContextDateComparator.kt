/*
 * Orders timeline items by ascending date for sortedWith, and compareValues puts a null item or
 * null date before any dated one.
 */
package com.melnebex.drivekit.driverdata.timeline

import com.melnebex.drivekit.driverdata.timeline.DKDriverTimeline.DKAllContextItem

internal class AllContextDateComparator: Comparator<DKAllContextItem> {
    override fun compare(first: DKAllContextItem?, second: DKAllContextItem?): Int {
        return compareValues(first?.date, second?.date)
    }

}
