/*
 * Callback taking one boolean that tells whether a trip is in progress.
 */
package com.melnebex.drivekit.driverdata.trip;

public interface TripStateCallback {
    void onResult(boolean isInTrip);
}
