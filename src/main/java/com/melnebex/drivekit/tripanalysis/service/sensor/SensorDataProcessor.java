/*
 * Contract for consumers of combined sensor samples. They receive acceleration, linear
 * acceleration, gyroscope, quaternion and pressure together with a timestamp, and they declare
 * their sampling period and sensor types.
 */
package com.melnebex.drivekit.tripanalysis.service.sensor;

import com.melnebex.drivekit.core.sensor.SensorType;
import com.melnebex.drivekit.tripanalysis.entity.SensorEventData;

import java.util.Set;

public interface SensorDataProcessor {
    void onSensorEvent(SensorEventData acceleration, SensorEventData linearAcceleration,
                       SensorEventData gyroscope, SensorEventData quaternion, Integer pressure, long timestamp);
    int getSamplingPeriod();
    Set<SensorType> getSensorTypes();
}
