/*
 * Starts the driver data timeline UI through its library's initialize call.
 */
package com.melnebex.config

import com.melnebex.drivekit.timeline.ui.DriveKitDriverDataTimelineUI

internal fun configureTimelineUI() {
    DriveKitDriverDataTimelineUI.initialize()
}
