/*
 * Callback that receives the resulting status after crash feedback is sent.
 */
package com.melnebex.drivekit.tripanalysis.service.crashdetection.feedback;

import com.melnebex.drivekit.tripanalysis.model.crashdetection.CrashFeedbackStatus;

public interface CrashFeedbackCallback {
    void onFeedbackSent(CrashFeedbackStatus status);
}
