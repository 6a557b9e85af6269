/*
 * Single-method callback that delivers a vehicle picker status along with the truck
 * characteristics that go with it.
 */
package com.melnebex.drivekit.vehicle;

import com.melnebex.drivekit.vehicle.picker.TruckCharacteristics;
import com.melnebex.drivekit.vehicle.picker.VehiclePickerStatus;

public interface TruckCharacteristicsListener {
    void onTruckCharacteristics(VehiclePickerStatus status, TruckCharacteristics truckCharacteristics);
}
