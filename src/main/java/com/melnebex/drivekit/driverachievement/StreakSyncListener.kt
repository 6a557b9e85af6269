/*
 * Turns the server's list of streak responses into Streak entities, each holding a theme plus its
 * best and current results, and stores them. The optional callback then receives true, or false
 * after an error is logged. If the callback is not set before the request ends, nobody is
 * notified.
 */
package com.melnebex.drivekit.driverachievement

import com.melnebex.drivekit.core.DriveKitLog
import com.melnebex.drivekit.core.networking.RequestError
import com.melnebex.drivekit.core.networking.RequestListener
import com.melnebex.drivekit.databaseutils.entity.Streak
import com.melnebex.drivekit.databaseutils.entity.StreakResult
import com.melnebex.drivekit.databaseutils.entity.StreakTheme
import com.melnebex.drivekit.dbachievementaccess.DbAchievementAccess
import com.melnebex.drivekit.driverachievement.streak.StreakResponse
import com.google.gson.reflect.TypeToken

internal class StreakSyncListener : RequestListener<Any?>(object : TypeToken<List<StreakResponse>>() {}.type) {
    // Stays null unless the caller assigns it, in which case outcomes go unreported.
    var streakSyncCallback: CompletionListener? = null
    override fun onResponse(response: Any?) {
        val streakList = arrayListOf<Streak>()
        (response as List<StreakResponse>).forEach {
            streakList.add(
                Streak(
                    StreakTheme.getEnum(it.theme),
                    StreakResult(it.best.distance, it.best.duration, it.best.startDate, it.best.endDate, it.best.tripNumber),
                    StreakResult(it.current.distance, it.current.duration, it.current.startDate, it.current.endDate, it.current.tripNumber)
                )
            )
        }
        // An empty reply skips the save, so earlier streaks remain stored, yet the callback still
        // receives true.
        if (streakList.isNotEmpty()) {
            DbAchievementAccess.saveStreaks(streakList)
        }
        streakSyncCallback?.onComplete(true)
    }

    override fun onErrorResponse(statusCode: Int, errorType: RequestError, message: String) {
        DriveKitLog.e("DriveKit Driver Achievement", "Failed to synchronize Streaks with status code : $statusCode, " +
                "errorType : $errorType and message : $message")
        streakSyncCallback?.onComplete(false)
    }


}
