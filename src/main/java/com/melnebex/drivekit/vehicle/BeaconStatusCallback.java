/*
 * Single-method callback that receives a vehicle beacon status, with the same shape as
 * BeaconStatusListener.
 */
package com.melnebex.drivekit.vehicle;

import com.melnebex.drivekit.vehicle.manager.beacon.VehicleBeaconStatus;

public interface BeaconStatusCallback {
    void onStatus(VehicleBeaconStatus vehicleBeaconStatus);
}
