/*
 * Periodic task that, the first time it runs with a crash feedback listener registered, starts the
 * one-second feedback progress timer. It also counts its own runs, and after 360 counted runs it
 * passes the current crash to sensor data collection with a timeout listener.
 */
package com.melnebex.drivekit.tripanalysis.service.crashdetection.feedback;

import com.melnebex.drivekit.tripanalysis.DriveKitTripAnalysis;
import com.melnebex.drivekit.tripanalysis.model.crashdetection.DKCrashInfo;

import java.util.Timer;
import java.util.TimerTask;

public final class FeedbackTimeoutTask extends TimerTask {
    
    @Override
    public void run() {
        if (DriveKitTripAnalysis.INSTANCE.getCrashFeedbackListener() != null) {
            CrashFeedbackManager manager = CrashFeedbackManager.INSTANCE;
            // The soundPlaying flag keeps later runs from creating a second dismiss timer. The
            // progress task fires at once and then every 1000 ms.
            if (!manager.soundPlaying) {
                manager.soundPlaying = true;
                manager.dismissTimer = new Timer();
                manager.dismissTimer.scheduleAtFixedRate(new FeedbackProgressTask(), 0L, 1000L);
            }
        }
    
        CrashFeedbackManager feedbackManager = CrashFeedbackManager.INSTANCE;
        int sensorCount = feedbackManager.sensorDataCount;
        // Starting from 0, runs 1 to 360 only count; the 361st run is the first to collect.
        if (sensorCount < 360) {
            feedbackManager.sensorDataCount = sensorCount + 1;
        } else {
            DKCrashInfo crashInfo = feedbackManager.currentCrashInfo;
            if (crashInfo != null) {
                CrashFeedbackManager.collectSensorData(new SensorDataFeedbackListener(crashInfo, new TimeoutFeedbackListener()));
            }
        }
    }
}
