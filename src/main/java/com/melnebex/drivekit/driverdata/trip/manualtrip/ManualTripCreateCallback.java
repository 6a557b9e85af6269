/*
 * Callback receiving the create status together with the new trip's identifier.
 */
package com.melnebex.drivekit.driverdata.trip.manualtrip;

public interface ManualTripCreateCallback {
    void onResult(ManualTripsCreateStatus manualTripsCreateStatus, String tripIdentifier);
}
