/*
 * Gson type token for reading a manual trip edit reply as an OkResponse.
 */
package com.melnebex.drivekit.driverdata.trip.manualtrip;

import com.melnebex.drivekit.networking.utils.OkResponse;
import com.google.gson.reflect.TypeToken;

public final class ManualTripEditResponseType extends TypeToken<OkResponse> {
}
