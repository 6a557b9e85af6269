/*
 * Callback delivering the Trip produced by a trip request.
 */
package com.melnebex.drivekit.driverdata.trip;

import com.melnebex.drivekit.databaseutils.entity.Trip;

public interface TripCallback {
    void onResult(Trip trip);
}
