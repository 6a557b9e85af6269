/*
 * Single-method callback that receives the outcome status of a trip cancellation.
 */
package com.melnebex.drivekit.tripanalysis.networking.cancelTrip;

public interface CancelTripCallback {
    void onCancelTripResult(CancelTripStatus status);
}
