/*
 * Timeout callback: it ignores the status, calls timeoutReached on the global listener if one is
 * set, then notifies sensorLock so the service ends.
 */
package com.melnebex.drivekit.tripanalysis.service.crashdetection.feedback

import com.melnebex.drivekit.tripanalysis.DriveKitTripAnalysis
import com.melnebex.drivekit.tripanalysis.model.crashdetection.CrashFeedbackStatus
import com.melnebex.drivekit.tripanalysis.model.crashdetection.CrashUserFeedbackListener

internal class TimeoutFeedbackListener : CrashUserFeedbackListener {
    override fun onFeedbackSent(status: CrashFeedbackStatus) {
        DriveKitTripAnalysis.crashFeedbackListener?.timeoutReached()

        synchronized(CrashFeedbackManager.sensorLock) {
            CrashFeedbackManager.sensorLock.notify()
        }
    }
}
