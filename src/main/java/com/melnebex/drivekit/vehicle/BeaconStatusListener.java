/*
 * Single-method listener that receives one vehicle beacon status value.
 */
package com.melnebex.drivekit.vehicle;

import com.melnebex.drivekit.vehicle.manager.beacon.VehicleBeaconStatus;

public interface BeaconStatusListener {
    void onStatus(VehicleBeaconStatus status);
}
