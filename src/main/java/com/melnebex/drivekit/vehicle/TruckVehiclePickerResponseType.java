/*
 * Gson TypeToken subclass that carries the TruckVehiclePickerResponse type as a runtime Type.
 */
package com.melnebex.drivekit.vehicle;

import com.melnebex.drivekit.vehicle.picker.TruckVehiclePickerResponse;
import com.google.gson.reflect.TypeToken;

public final class TruckVehiclePickerResponseType extends TypeToken<TruckVehiclePickerResponse> {
}
