/*
 * Single-method listener that delivers a vehicle picker status with a list of strings.
 */
package com.melnebex.drivekit.vehicle;

import com.melnebex.drivekit.vehicle.picker.VehiclePickerStatus;

import java.util.List;

public interface PickerStringListListener {
    void onStringList(VehiclePickerStatus status, List<String> strings);
}
