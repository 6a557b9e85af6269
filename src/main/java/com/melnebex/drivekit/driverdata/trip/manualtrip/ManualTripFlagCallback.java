/*
 * Callback taking one boolean that tells whether a manual trip flag operation succeeded.
 */
package com.melnebex.drivekit.driverdata.trip.manualtrip;

public interface ManualTripFlagCallback {
    void onResult(boolean success);
}
