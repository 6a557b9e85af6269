/*
 * Adapts a TimelineQueryListener that receives raw timelines into a plain callback that takes
 * DKDriverTimeline objects, converting each entry with DKDriverTimeline.from and keeping the order
 * and the status unchanged.
 */
package com.melnebex.drivekit.driverdata

import com.melnebex.drivekit.databaseutils.entity.DKRawTimeline
import com.melnebex.drivekit.driverdata.timeline.DKDriverTimeline
import com.melnebex.drivekit.driverdata.timeline.TimelineQueryListener
import com.melnebex.drivekit.driverdata.timeline.TimelineSyncStatus

internal class TimelineResponseConverter(private val callback: (TimelineSyncStatus, List<DKDriverTimeline>) -> Unit) :
    TimelineQueryListener {
    override fun onResponse(timelineSyncStatus: TimelineSyncStatus, timelines: List<DKRawTimeline>) {
        callback(timelineSyncStatus, timelines.map {
            DKDriverTimeline.from(it)
        })
    }
}
