/*
 * Gson TypeToken subclass that carries the CarVehiclePickerResponse type as a runtime Type.
 */
package com.melnebex.drivekit.vehicle;

import com.melnebex.drivekit.vehicle.picker.CarVehiclePickerResponse;
import com.google.gson.reflect.TypeToken;

public final class CarVehiclePickerResponseType extends TypeToken<CarVehiclePickerResponse> {
}
