/*
 * Holds the text, icons, channel and actions of the trip recording notification; title, content
 * and icon are required, the channel has defaults, and every other setting stays null or off until
 * the caller sets it.
 */
package com.melnebex.drivekit.tripanalysis.entity

import android.app.PendingIntent

/**
 * The foreground notification shown while a trip is recorded.
 */
class TripNotification(var title: String, var content: String, var iconId: Int) {
    var channelId: String = "dk_tripanalysis_channel"
    var channelName: String = "Trip"
    var notificationId: Int? = null
    var enableCancel: Boolean = false
    var cancel: String? = null
    var cancelIconId: Int? = null
    var contentIntent: PendingIntent? = null
    var noGpsIconId: Int? = null
    var gpsAccuracyContent: String? = null
    var gpsAccuracyButtonContent: String? = null
}
