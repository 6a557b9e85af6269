/*
 * Single-method callback that delivers a vehicle picker status together with a list of vehicle
 * versions.
 */
package com.melnebex.drivekit.vehicle;

import com.melnebex.drivekit.vehicle.picker.VehiclePickerStatus;
import com.melnebex.drivekit.vehicle.picker.VehicleVersion;

import java.util.List;

public interface VehicleVersionsListener {
    void onVehicleVersions(VehiclePickerStatus status, List<VehicleVersion> vehicleVersions);
}
