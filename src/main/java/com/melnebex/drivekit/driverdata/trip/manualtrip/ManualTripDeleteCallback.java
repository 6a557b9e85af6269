/*
 * Callback receiving the ManualTripDeleteStatus that results from a manual trip deletion.
 */
package com.melnebex.drivekit.driverdata.trip.manualtrip;

public interface ManualTripDeleteCallback {
    void onResult(ManualTripDeleteStatus manualTripDeleteStatus);
}
