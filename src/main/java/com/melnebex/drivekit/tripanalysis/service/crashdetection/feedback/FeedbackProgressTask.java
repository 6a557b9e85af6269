/*
 * Timer tick that reports the crash feedback countdown. Once the countdown reaches the alert
 * timeout, it hands the current crash to sensor data collection with a timeout listener.
 */
package com.melnebex.drivekit.tripanalysis.service.crashdetection.feedback;

import com.melnebex.drivekit.tripanalysis.DriveKitTripAnalysis;
import com.melnebex.drivekit.tripanalysis.model.crashdetection.DKCrashInfo;

import java.util.TimerTask;

public final class FeedbackProgressTask extends TimerTask {
    
    @Override
    public void run() {
        DKCrashFeedbackListener dkCrashFeedbackListener;
        if ((dkCrashFeedbackListener = DriveKitTripAnalysis.INSTANCE.getCrashFeedbackListener()) != null) {
            // Progress is reported before the counter moves. With a timeout of 30 and a counter
            // starting at 0, the listener sees 0 through 30.
            int progress = CrashFeedbackManager.feedbackCounter;
            dkCrashFeedbackListener.onProgress(progress, CrashFeedbackManager.alertTimeoutSeconds);
        }
    
        CrashFeedbackManager manager = CrashFeedbackManager.INSTANCE;
        // Below the limit, a tick only advances the counter by one. Collection is considered only
        // at or past the limit.
        if (manager.feedbackCounter >= manager.alertTimeoutSeconds) {
            DKCrashInfo currentCrashInfo = manager.currentCrashInfo;
            // Without current crash info nothing is collected.
            if (currentCrashInfo != null) {
                CrashFeedbackManager.collectSensorData(new SensorDataFeedbackListener(currentCrashInfo, new TimeoutFeedbackListener()));
            }
        } else {
            manager.feedbackCounter++;
        }
    }
}
