package com.melnebex.drivekit.tripanalysis.service.recorder;

/**
 * A recorder takes location updates and handles trip start, pause, stop and cancel.
 */
public interface TripRecorder {
    void updateLocation(double latitude, double longitude, double altitude, double speed,
                        double course, double horizontalAccuracy, double verticalAccuracy, double locationTimestamp);
    State getState();
    void startTrip(StartMode startMode);
    void pauseTrip();
    void stopTrip();
    void cancelTrip(CancelTrip cancelTrip);
}
