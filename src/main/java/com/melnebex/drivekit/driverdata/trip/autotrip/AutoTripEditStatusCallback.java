/*
 * Callback receiving an AutoTripEditStatus, with the same shape as AutoTripEditCallback.
 */
package com.melnebex.drivekit.driverdata.trip.autotrip;

public interface AutoTripEditStatusCallback {
    void onResult(AutoTripEditStatus autoTripEditStatus);
}
