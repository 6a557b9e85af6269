/*
 * Single-method callback that delivers a vehicle manager status together with the vehicle it
 * concerns.
 */
package com.melnebex.drivekit.vehicle;

import com.melnebex.drivekit.databaseutils.entity.Vehicle;
import com.melnebex.drivekit.vehicle.manager.VehicleManagerStatus;

public interface VehicleManagerVehicleListener {
    void onVehicleManagerVehicle(VehicleManagerStatus vehicleManagerStatus, Vehicle vehicle);
}
