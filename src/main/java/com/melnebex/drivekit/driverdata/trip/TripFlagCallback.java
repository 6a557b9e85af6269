/*
 * Callback taking one boolean that tells whether the trip flag operation succeeded.
 */
package com.melnebex.drivekit.driverdata.trip;

public interface TripFlagCallback {
    void onResult(boolean success);
}
