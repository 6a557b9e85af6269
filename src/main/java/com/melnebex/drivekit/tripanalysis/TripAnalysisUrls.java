/*
 * Builds trip-analysis endpoint URLs from the DriveKit base URL. The values are fixed once, when
 * the class is first loaded, so the DriveKit config must be ready before then.
 */
package com.melnebex.drivekit.tripanalysis;

import com.melnebex.drivekit.core.DriveKit;

public final class TripAnalysisUrls {
    public static final String tripUrl = DriveKit.INSTANCE.getConfig().getBaseUrl() + "/v2/trip";
    public static final String shareposAuthUrl = DriveKit.INSTANCE.getConfig().getBaseUrl() + "/v2/drivekit/driver/shareposAuth";
    public static final String workingHoursUrl = DriveKit.INSTANCE.getConfig().getBaseUrl() + "/v2/drivekit/driver/workingHours";
}
