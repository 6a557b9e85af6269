/*
 * Callback receiving a ManualTripEditStatus through onResult, one of several edit callbacks with
 * the same shape.
 */
package com.melnebex.drivekit.driverdata.trip.manualtrip;

public interface ManualTripEditStatusCallback {
    void onResult(ManualTripEditStatus manualTripEditStatus);
}
