/*
 * Gson type token for reading an auto trip reply as an OkResponse.
 */
package com.melnebex.drivekit.driverdata.trip.autotrip;

import com.melnebex.drivekit.networking.utils.OkResponse;
import com.google.gson.reflect.TypeToken;

public final class AutoTripOkResponseType extends TypeToken<OkResponse> {
}
