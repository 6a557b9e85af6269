/*
 * Mixes an int into a running hash as (seed + value) * multiplier, with int overflow wrapping.
 */
package com.melnebex.drivekit.tripanalysis.entity;

public final class IntMixUtil {
    
    public static int combineHash(int value, int seed, int multiplier) {
        return (((seed + value)) * multiplier);
    }

}
