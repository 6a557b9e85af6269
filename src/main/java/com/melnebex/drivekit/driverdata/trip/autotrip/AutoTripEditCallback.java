/*
 * Callback receiving the AutoTripEditStatus that results from an auto trip edit.
 */
package com.melnebex.drivekit.driverdata.trip.autotrip;

public interface AutoTripEditCallback {
    void onResult(AutoTripEditStatus autoTripEditStatus);
}
