/*
 * Single-method callback that delivers a beacon info status together with the beacon it concerns.
 */
package com.melnebex.drivekit.vehicle;

import com.melnebex.drivekit.databaseutils.entity.Beacon;
import com.melnebex.drivekit.vehicle.manager.beacon.VehicleBeaconInfoStatus;

public interface BeaconInfoListener {
    void onBeaconInfo(VehicleBeaconInfoStatus status, Beacon beacon);
}
