/*
 * Mixes a double into a running hash as (seed + Double.hashCode(value)) * multiplier, wrapping on
 * int overflow.
 */
package com.melnebex.drivekit.tripanalysis.entity;

public final class DoubleHashUtil {
    
    public static int combineHash(double value, int seed, int multiplier) {
        return (((seed + Double.hashCode(value))) * multiplier);
    }

}
