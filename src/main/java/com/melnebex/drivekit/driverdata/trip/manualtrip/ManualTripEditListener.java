/*
 * Listener receiving a ManualTripEditStatus, with the same shape as ManualTripEditCallback.
 */
package com.melnebex.drivekit.driverdata.trip.manualtrip;

public interface ManualTripEditListener {
    void onResult(ManualTripEditStatus manualTripEditStatus);
}
