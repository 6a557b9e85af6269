/*
 * Callback that receives the list of trips loaded by TripManager.
 */
package com.melnebex.tripmanager.database;

import com.melnebex.drivekit.driverdata.model.DKTrip;

import java.util.List;

public interface TripsDataListener {

    void onTripsLoaded(List<DKTrip> trip);
}
