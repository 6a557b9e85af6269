/*
 * Callback receiving the ManualTripEditStatus that results from a manual trip edit.
 */
package com.melnebex.drivekit.driverdata.trip.manualtrip;

public interface ManualTripEditCallback {
    void onResult(ManualTripEditStatus manualTripEditStatus);
}
