package com.melnebex.drivekit.driverdata.timeline

import com.melnebex.drivekit.driverdata.timeline.DKDriverTimeline.DKAllContextItem

internal class AllContextDateComparator: Comparator<DKAllContextItem> {
    /**
     * Sorts by ascending date. compareValues puts a null item or date before any non-null one.
     */
    override fun compare(p0: DKAllContextItem?, p1: DKAllContextItem?): Int {
        return compareValues(p0?.date, p1?.date)
    }

}
