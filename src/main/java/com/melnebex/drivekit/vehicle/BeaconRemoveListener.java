/*
 * Single-method callback that receives the status of a vehicle beacon removal.
 */
package com.melnebex.drivekit.vehicle;

import com.melnebex.drivekit.vehicle.manager.beacon.VehicleBeaconRemoveStatus;

public interface BeaconRemoveListener {
    void onBeaconRemoveStatus(VehicleBeaconRemoveStatus vehicleBeaconRemoveStatus);
}
