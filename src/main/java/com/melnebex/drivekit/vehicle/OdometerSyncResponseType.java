/*
 * Gson TypeToken subclass that carries VehicleOdometerResponse, the same type the delete, update
 * and history tokens carry.
 */
package com.melnebex.drivekit.vehicle;

import com.melnebex.drivekit.vehicle.manager.VehicleOdometerResponse;
import com.google.gson.reflect.TypeToken;

public final class OdometerSyncResponseType extends TypeToken<VehicleOdometerResponse> {
}
