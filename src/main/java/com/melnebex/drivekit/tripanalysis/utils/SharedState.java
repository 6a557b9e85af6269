/*
 * Static sensor entries and the latest timestamp shared across the process, with one lock object
 * to synchronize on.
 */
package com.melnebex.drivekit.tripanalysis.utils;

import com.melnebex.drivekit.tripanalysis.entity.SensorEventData;

import java.util.ArrayList;

public final class SharedState {
    public static long lastTimestamp = -1L;
    public static final Object lock = new Object();
    public static final ArrayList<SensorEventData> entries = new ArrayList<>();
}
