/*
 * Callback taking one boolean that tells whether a trip sync brought new data.
 */
package com.melnebex.drivekit.driverdata.trip;

public interface TripSyncCallback {
    void onResult(boolean hasNewData);
}
