/*
 * Turns a system Bluetooth on/off change into a device configuration event for the trip listeners,
 * but only while a user is connected; otherwise the change is dropped.
 */
package com.melnebex.drivekit.tripanalysis.listener;

import com.melnebex.drivekit.core.DriveKit;
import com.melnebex.drivekit.core.receiver.BluetoothStateChangeListener;
import com.melnebex.drivekit.tripanalysis.DeviceConfigEvent;
import com.melnebex.drivekit.tripanalysis.TripAnalysisConfig;

public final class TripBluetoothStateListener implements BluetoothStateChangeListener {
    
    @Override
    public void onBluetoothStateChange(boolean isBluetoothEnabled) {
        if (DriveKit.INSTANCE.isUserConnected()) {
            TripAnalysisConfig tripAnalysisConfig = TripAnalysisConfig.INSTANCE;
            // A sensor counts as present if a beacon or Bluetooth device is required, or if at
            // least one is configured. For example, nothing required but one beacon saved gives
            // true.
            boolean hasSensor = tripAnalysisConfig.getBeaconRequired() || tripAnalysisConfig.getBluetoothDeviceRequired() ||
                    !tripAnalysisConfig.getAllBeacons().isEmpty() || !tripAnalysisConfig.getAllBluetoothDevices().isEmpty();
            tripAnalysisConfig.getTripListeners().onDeviceConfigEvent(
                    new DeviceConfigEvent.BluetoothSensorStateChanged(isBluetoothEnabled, hasSensor)
            );
        }
    }
}
