/*
 * Drops any queued WorkManager repost jobs, then lists the app's private files whose names contain
 * "trip" and hands them to TripRepostManager. The directory listing runs on the IO dispatcher. If
 * nothing is found, the listener is told at once; otherwise a wrapper listener waits for the
 * repost pass to end. Either way, the caller's onCheckRepostFinished is launched on
 * DriveKitTripAnalysis.coroutineScope.
 */
package com.melnebex.drivekit.tripanalysis.networking

import androidx.work.WorkManager
import com.melnebex.drivekit.core.DriveKit
import com.melnebex.drivekit.core.DriveKitLog
import com.melnebex.drivekit.tripanalysis.DriveKitTripAnalysis
import com.melnebex.drivekit.tripanalysis.listener.CheckRepostListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class CheckRepostCoroutine(private val listener: CheckRepostListener) {

    suspend fun checkRepost() {
        TripPostManager.sendingTripIds
        WorkManager.getInstance(DriveKit.applicationContext).cancelAllWorkByTag("drivekit-repost-trip-worker-tag")
        val filenames = withContext(Dispatchers.IO) {
            DriveKit.applicationContext.filesDir.list { _, filename ->
                filename.contains("trip")
            }?.asList()
        }
        // File.list returns null when the directory can't be read, so an unreadable directory is
        // treated the same as one with no trip files.
        if (filenames.isNullOrEmpty()) {
            DriveKitLog.i("DriveKit Trip Analysis", "No trip to repost")
            DriveKitTripAnalysis.coroutineScope.launch {
                listener.onCheckRepostFinished()
            }
        } else {
            TripRepostManager.repostTrips(
                filenames,
                0,
                object : CheckRepostListener {
                    // Relaunching on the SDK scope means the caller's callback runs there,
                    // whatever thread repostTrips finishes on.
                    override fun onCheckRepostFinished() {
                        DriveKitTripAnalysis.coroutineScope.launch {
                            listener.onCheckRepostFinished()
                        }
                    }
                }
            )
        }
    }
}
