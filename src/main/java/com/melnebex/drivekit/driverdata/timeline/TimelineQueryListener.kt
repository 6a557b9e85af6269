/*
 * Callback for timeline requests; it receives a sync status and the raw timelines.
 */
package com.melnebex.drivekit.driverdata.timeline

import com.melnebex.drivekit.databaseutils.entity.DKRawTimeline

interface TimelineQueryListener {
    fun onResponse(timelineSyncStatus: TimelineSyncStatus, timelines: List<DKRawTimeline>)
}
