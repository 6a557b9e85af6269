/*
 * Single-method callback that receives one odometer sync status value.
 */
package com.melnebex.drivekit.vehicle;

import com.melnebex.drivekit.vehicle.odometer.OdometerSyncStatus;

public interface OdometerSyncListener {
    void onSyncStatus(OdometerSyncStatus status);
}
