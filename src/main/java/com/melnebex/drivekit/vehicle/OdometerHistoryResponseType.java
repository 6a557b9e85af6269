/*
 * Gson TypeToken subclass that carries VehicleOdometerResponse, the same type the delete, sync and
 * update tokens carry.
 */
package com.melnebex.drivekit.vehicle;

import com.melnebex.drivekit.vehicle.manager.VehicleOdometerResponse;
import com.google.gson.reflect.TypeToken;

public final class OdometerHistoryResponseType extends TypeToken<VehicleOdometerResponse> {
}
