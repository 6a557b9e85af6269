/*
 * Single-method callback that receives the status of adding odometer history.
 */
package com.melnebex.drivekit.vehicle;

import com.melnebex.drivekit.vehicle.odometer.OdometerAddHistoryStatus;

public interface OdometerAddHistoryListener {
    void onAddHistoryStatus(OdometerAddHistoryStatus status);
}
