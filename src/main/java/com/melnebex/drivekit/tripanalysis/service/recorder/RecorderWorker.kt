package com.melnebex.drivekit.tripanalysis.service.recorder

import android.content.Context
import android.location.LocationManager
import android.os.Handler
import android.os.Looper
import com.melnebex.drivekit.core.access.DriveKitAccess
import com.melnebex.drivekit.tripanalysis.service.crashdetection.CrashDetectionManager
import com.melnebex.drivekit.tripanalysis.utils.stopForegroundCompat

/**
 * Keeps the recorder service for the length of a trip: it waits until the trip is posted or
 * cancelled, then stops the service and returns the recorder to inactive.
 */
internal class RecorderWorker(private val service: RecorderService) : Runnable {
    override fun run() {
        synchronized(TripRecorderManager.lock) {
            TripRecorderManager.lock.wait()
        }
        Handler(Looper.getMainLooper()).post {
            (service.getSystemService(Context.LOCATION_SERVICE) as LocationManager).removeUpdates(TripRecorderManager)
            service.stopForegroundCompat()
            service.stopSelf()
            DriveKitAccess.removeAccessRightListener(TripRecorderManager.accessRightListener)
            TripRecorderManager.updateState(InactiveRecorderState())
            CrashDetectionManager.stopCrashDetection()
        }
    }
}
