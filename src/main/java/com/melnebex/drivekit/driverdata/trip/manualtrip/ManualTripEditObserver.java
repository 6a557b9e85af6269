/*
 * Observer receiving a ManualTripEditStatus through onResult, like the other edit callbacks.
 */
package com.melnebex.drivekit.driverdata.trip.manualtrip;

public interface ManualTripEditObserver {
    void onResult(ManualTripEditStatus manualTripEditStatus);
}
