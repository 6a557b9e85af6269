/*
 * Single-method callback that hands a beacon battery status to its implementer.
 */
package com.melnebex.drivekit.vehicle;

import com.melnebex.drivekit.vehicle.manager.beacon.VehicleBeaconBatteryStatus;

public interface BeaconBatteryStatusListener {
    void onBatteryStatus(VehicleBeaconBatteryStatus status);
}
