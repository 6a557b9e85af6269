/*
 * Declares the callback that receives the status of a trip's transportation mode update.
 */
package com.melnebex.drivekit.driverdata.trip.transportationMode;

import com.melnebex.drivekit.driverdata.trip.TransportationModeUpdateStatus;

public interface TransportationModeUpdateListener {
    void onTransportationModeUpdated(TransportationModeUpdateStatus transportationModeUpdateStatus);
}
