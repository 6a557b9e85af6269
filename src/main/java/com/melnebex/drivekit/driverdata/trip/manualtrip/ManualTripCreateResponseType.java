/*
 * Gson type token for reading a reply as a ManualTripCreateResponse.
 */
package com.melnebex.drivekit.driverdata.trip.manualtrip;

import com.google.gson.reflect.TypeToken;

public final class ManualTripCreateResponseType extends TypeToken<ManualTripCreateResponse> {
}
