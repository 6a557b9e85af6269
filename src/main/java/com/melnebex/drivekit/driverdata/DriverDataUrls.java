/*
 * Holds driver and community endpoint URLs, each built once by appending a fixed path to the base
 * URL from DriveKit's configuration.
 */
package com.melnebex.drivekit.driverdata;

import com.melnebex.drivekit.core.DriveKit;

public final class DriverDataUrls {

    /**
     * Every constant is computed when the class is initialized, so the configuration must already
     * hold its base URL before this class is first used; a base URL set later is not reflected.
     */
    public static final String TRIPS_URL = DriveKit.INSTANCE.getConfig().getBaseUrl() + "/v2/drivekit/driver/trips";

    public static final String SYNTHESIS_URL = DriveKit.INSTANCE.getConfig().getBaseUrl() + "/v2/drivekit/driver/synthesis";

    public static final String TIMELINE_URL = DriveKit.INSTANCE.getConfig().getBaseUrl() + "/v2/drivekit/driver/timeline";

    public static final String COMMUNITY_STATISTICS_URL = DriveKit.INSTANCE.getConfig().getBaseUrl() + "/v2/drivekit/community/statistics";

    public static final String PROFILE_URL = DriveKit.INSTANCE.getConfig().getBaseUrl() + "/v2/drivekit/driver/profile";

    public static final String MANUAL_TRIPS_URL = DriveKit.INSTANCE.getConfig().getBaseUrl() + "/v2/drivekit/driver/manualtrips";

    public static final String MANUAL_TRIP_URL = DriveKit.INSTANCE.getConfig().getBaseUrl() + "/v2/drivekit/driver/manualtrip";
}
