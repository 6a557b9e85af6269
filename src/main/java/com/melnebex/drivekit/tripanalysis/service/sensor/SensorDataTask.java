/*
 * Timer task that pushes the latest readings held in SensorRegistry's static fields to the
 * registration's listener.
 */
package com.melnebex.drivekit.tripanalysis.service.sensor;

import java.util.TimerTask;

public final class SensorDataTask extends TimerTask {
    
    public final ListenerRegistration sensorDataSource;

    @Override
    public void run() {
        // Each run stamps the snapshot with the wall-clock time at the moment it is dispatched.
        sensorDataSource.listener.onSensorEvent(SensorRegistry.accelerometerData, SensorRegistry.linearAccelerationData, SensorRegistry.gyroscopeData, SensorRegistry.quaternionData, SensorRegistry.pressureValue, System.currentTimeMillis());
    }

    public SensorDataTask(ListenerRegistration sensorDataSource) {
        super();
        this.sensorDataSource = sensorDataSource;
    }
}
