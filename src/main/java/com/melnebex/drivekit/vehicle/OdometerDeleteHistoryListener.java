/*
 * Single-method callback that receives the status of deleting odometer history.
 */
package com.melnebex.drivekit.vehicle;

import com.melnebex.drivekit.vehicle.odometer.OdometerDeleteHistoryStatus;

public interface OdometerDeleteHistoryListener {
    void onDeleteHistoryStatus(OdometerDeleteHistoryStatus status);
}
