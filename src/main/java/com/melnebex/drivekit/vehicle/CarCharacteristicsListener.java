/*
 * Single-method callback that delivers a vehicle picker status along with the car characteristics
 * that go with it.
 */
package com.melnebex.drivekit.vehicle;

import com.melnebex.drivekit.vehicle.picker.CarCharacteristics;
import com.melnebex.drivekit.vehicle.picker.VehiclePickerStatus;

public interface CarCharacteristicsListener {
    void onCarCharacteristics(VehiclePickerStatus status, CarCharacteristics carCharacteristics);
}
