/*
 * Forwards a GPS on/off change to the trip listeners as a GPS sensor event, but only while a user
 * is connected.
 */
package com.melnebex.drivekit.tripanalysis.listener;

import com.melnebex.drivekit.core.DriveKit;
import com.melnebex.drivekit.core.receiver.GpsStateChangeListener;
import com.melnebex.drivekit.tripanalysis.DeviceConfigEvent;
import com.melnebex.drivekit.tripanalysis.TripAnalysisConfig;

public final class TripGpsStateListener implements GpsStateChangeListener {
    
    @Override
    public void onGpsStateChange(boolean isGpsEnabled) {
        // With no connected user the change is ignored and no event is emitted.
        if (DriveKit.INSTANCE.isUserConnected()) {
            TripAnalysisConfig tripAnalysisConfig = TripAnalysisConfig.INSTANCE;
            tripAnalysisConfig.getTripListeners().onDeviceConfigEvent(
                    new DeviceConfigEvent.GpsSensorStateChanged(isGpsEnabled)
            );
        }
    }
}
