/*
 * Groups the rolling windows of samples and trip data that crash detection reads. Each
 * CircularBuffer is created once in the constructor, and because the fields are final the same
 * instances stay in place for the object's lifetime. The pendingValues list has no capacity set
 * here.
 */
package com.melnebex.drivekit.tripanalysis.service.crashdetection;

import com.melnebex.drivekit.tripanalysis.entity.CrashDetectionCallState;
import com.melnebex.drivekit.tripanalysis.entity.GyroscopeData;
import com.melnebex.drivekit.tripanalysis.entity.SensorEventData;
import com.melnebex.drivekit.tripanalysis.entity.TripPoint;
import com.melnebex.drivekit.tripanalysis.utils.CircularBuffer;

import java.util.ArrayList;

public final class CrashDetectionBuffers {
    public final CircularBuffer<Long> timestamps;
    public final CircularBuffer<Long> gyroscopeTimestamps;
    public final CircularBuffer<SensorEventData> accelerationData;
    public final CircularBuffer<GyroscopeData> gyroscopeData;
    public final CircularBuffer<SensorEventData> linearAccelerationData;
    public final CircularBuffer<Short> shortValues;
    public final CircularBuffer<TripPoint> tripPoints;
    public final CircularBuffer<Double> speeds;
    public final CircularBuffer<CrashDetectionCallState> callStates;
    public final CircularBuffer<Double> accuracies;
    public final ArrayList<SensorEventData> pendingValues;
    /**
     * The constructor does not set these three fields, so they stay null until assigned elsewhere.
     */
    public RotationsBuffer recorder;
    public GpsBuffers listener;
    public ImuBuffers handler;
    
    public CrashDetectionBuffers() {
        // The four sample windows (timestamps, acceleration, linear acceleration, short values)
        // each take 1500 entries; the six others each take 40.
        this.timestamps = new CircularBuffer<>(1500);
        this.gyroscopeTimestamps = new CircularBuffer<>(40);
        this.accelerationData = new CircularBuffer<>(1500);
        this.gyroscopeData = new CircularBuffer<>(40);
        this.linearAccelerationData = new CircularBuffer<>(1500);
        this.shortValues = new CircularBuffer<>(1500);
        this.tripPoints = new CircularBuffer<>(40);
        this.speeds = new CircularBuffer<>(40);
        this.callStates = new CircularBuffer<>(40);
        this.accuracies = new CircularBuffer<>(40);
        this.pendingValues = new ArrayList<>();
    }
}
