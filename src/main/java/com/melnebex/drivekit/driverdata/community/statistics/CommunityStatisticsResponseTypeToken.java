package com.melnebex.drivekit.driverdata.community.statistics;

import com.google.gson.reflect.TypeToken;

/**
 * Type token for deserializing CommunityStatisticsResponse using Gson.
 */
public final class CommunityStatisticsResponseTypeToken extends TypeToken<CommunityStatisticsResponse> {}
