/*
 * Holds the crash acceleration threshold, kept squared (19.62² ≈ 384.94), and the last crash
 * timestamp, which is null until set.
 */
package com.melnebex.drivekit.tripanalysis.service.crashdetection;

public final class CrashThresholds {
    
    public static final CrashThresholds instance = new CrashThresholds();
    
    public static final double crashAccelerationSquared = Math.pow(19.62, 2);
    public static Long lastCrashTimestamp;

}
