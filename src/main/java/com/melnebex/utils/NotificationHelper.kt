/*
 * Posts the logged-out notification, whose tap reopens the app at its launch activity, or at
 * SplashScreenActivity if the package has no launch intent.
 */
package com.melnebex.utils

import android.app.PendingIntent
import android.app.TaskStackBuilder
import android.content.Context
import android.content.Intent
import com.melnebex.model.enums.NotificationType
import com.melnebex.view.splashscreen.activity.SplashScreenActivity
import java.util.Random

fun notifyUserLogout(context: Context) {
    val app: Intent? = context.packageManager.getLaunchIntentForPackage(context.packageName)
    val mainIntent: Intent = app ?: Intent(context, SplashScreenActivity::class.java)
    val random = Random()
    // A random request code keeps this PendingIntent from matching an earlier one, which
    // FLAG_IMMUTABLE without an update flag would return unchanged.
    val contentIntent = TaskStackBuilder.create(context)
        .addNextIntentWithParentStack(mainIntent)
        .getPendingIntent(
            random.nextInt(Int.MAX_VALUE), PendingIntent.FLAG_IMMUTABLE
        )
    NotificationUtils.sendNotification(context, NotificationType.NOTIFICATION_DISCONNECTED_USER, contentIntent, null, null, null)
}
