package com.melnebex.drivekit.tripanalysis.utils;

import java.util.ArrayList;

/**
 * Static state shared process-wide. lastTimestamp stays at -1 until something assigns it.
 */
public final class SharedState {
    public static long lastTimestamp = -1L;
    public static final Object lock = new Object();
    public static final ArrayList entries = new ArrayList<>();
}
