/*
 * Opens the driver timeline screen; initialize does nothing.
 */
package com.melnebex.drivekit.timeline.ui

import android.content.Context
import android.content.Intent

object DriveKitDriverDataTimelineUI {
    fun initialize() = Unit

    fun startTimelineActivity(context: Context) {
        context.startActivity(Intent(context, TimelineActivity::class.java).apply {
            // A non-activity context has no task to join, so a new one is created.
            if (context !is android.app.Activity) addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        })
    }
}
