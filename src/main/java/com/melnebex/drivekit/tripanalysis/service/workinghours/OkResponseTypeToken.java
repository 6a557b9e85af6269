/*
 * Gson type token that captures OkResponse so responses can be deserialized to it.
 */
package com.melnebex.drivekit.tripanalysis.service.workinghours;

import com.melnebex.drivekit.networking.utils.OkResponse;
import com.google.gson.reflect.TypeToken;

public final class OkResponseTypeToken extends TypeToken<OkResponse> {
    
}
