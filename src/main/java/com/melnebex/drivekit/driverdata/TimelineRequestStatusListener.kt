/*
 * Maps a timeline request status onto a TimelineSyncStatus and answers the caller with the stored
 * timelines for the requested periods, after clearing the listener held by
 * DriveKitDriverData.requestSyncTimelineListener.
 */
package com.melnebex.drivekit.driverdata

import com.melnebex.drivekit.databaseutils.entity.DKPeriod
import com.melnebex.drivekit.driverdata.timeline.TimelineQueryListener
import com.melnebex.drivekit.driverdata.timeline.TimelineStatus
import com.melnebex.drivekit.driverdata.timeline.TimelineStatusCallback
import com.melnebex.drivekit.driverdata.timeline.TimelineSyncStatus

internal class TimelineRequestStatusListener(
    private val periods: List<DKPeriod>,
    private val listener: TimelineQueryListener
) : TimelineStatusCallback {

    override fun onStatus(timelineRequestStatus: TimelineStatus) {
        val requestSyncTimelineListener = DriveKitDriverData.requestSyncTimelineListener
        val timelineStatusListener = requestSyncTimelineListener.listener
        requestSyncTimelineListener.listener = null
        // FAILED and SUCCEED both read the stored timelines for the periods and differ only in
        // status, NO_TIMELINE answers with an empty list, and any other status returns without
        // calling the listener at all.
        when (timelineRequestStatus) {
            TimelineStatus.FAILED -> listener.onResponse(
                TimelineSyncStatus.FAILED_TO_SYNC_TIMELINE_CACHE_ONLY,
                DriveKitDriverData.getTimelinesPref(periods)
            )
            TimelineStatus.NO_TIMELINE -> listener.onResponse(
                TimelineSyncStatus.NO_TIMELINE_YET,
                mutableListOf()
            )
            TimelineStatus.SUCCEED -> listener.onResponse(
                TimelineSyncStatus.NO_ERROR,
                DriveKitDriverData.getTimelinesPref(periods)
            )
            else -> return
        }
    }
}
