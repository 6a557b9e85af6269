/*
 * Single-method callback that receives one detection mode status value.
 */
package com.melnebex.drivekit.vehicle;

import com.melnebex.drivekit.vehicle.manager.DetectionModeStatus;

public interface DetectionModeStatusListener {
    void onDetectionModeStatus(DetectionModeStatus status);
}
