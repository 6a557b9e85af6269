/*
 * Callback receiving the TimelineStatus result of a timeline request.
 */
package com.melnebex.drivekit.driverdata.timeline;

public interface TimelineStatusCallback {
    void onStatus(TimelineStatus timelineStatus);
}
