/*
 * Result callback for ManualTripManager.deleteTrip, true only on success.
 */
package com.melnebex.tripmanager.database;

public interface DeleteTripListener {
    void deleteTripResponse(boolean isDelete);
}
