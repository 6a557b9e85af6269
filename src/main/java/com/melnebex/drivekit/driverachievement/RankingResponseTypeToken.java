/*
 * Captures the generic type RankingResponse in a Gson TypeToken subclass for deserialization.
 */
package com.melnebex.drivekit.driverachievement;

import com.melnebex.drivekit.driverachievement.ranking.RankingResponse;
import com.google.gson.reflect.TypeToken;

public final class RankingResponseTypeToken extends TypeToken<RankingResponse> { }
