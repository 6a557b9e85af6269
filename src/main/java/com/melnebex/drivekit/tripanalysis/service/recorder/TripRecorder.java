/*
 * Contract for a trip recorder: it takes location updates, reports its State, and starts, pauses,
 * stops or cancels a trip.
 */
package com.melnebex.drivekit.tripanalysis.service.recorder;

public interface TripRecorder {
    void updateLocation(double speed, double distance, double time, double latitude,
                        double longitude, double postPepLastId, double tollArea, double altitude);
    State getState();
    void startTrip(StartMode startMode);
    void pauseTrip();
    void stopTrip();
    void cancelTrip(CancelTrip cancelTrip);
}
