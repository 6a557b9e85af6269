/*
 * Single-method callback that receives the status of updating odometer history.
 */
package com.melnebex.drivekit.vehicle;

import com.melnebex.drivekit.vehicle.odometer.OdometerUpdateHistoryStatus;

public interface OdometerUpdateHistoryListener {
    void onUpdateHistoryStatus(OdometerUpdateHistoryStatus status);
}
