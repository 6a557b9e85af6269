/*
 * Single-method listener that receives one vehicle manager status value.
 */
package com.melnebex.drivekit.vehicle;

import com.melnebex.drivekit.vehicle.manager.VehicleManagerStatus;

public interface VehicleManagerStatusListener {
    void onVehicleManagerStatus(VehicleManagerStatus vehicleManagerStatus);
}
