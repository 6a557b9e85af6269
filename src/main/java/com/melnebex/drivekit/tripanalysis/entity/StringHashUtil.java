/*
 * Mixes a string's hash into a running hash as (seed + hash) * multiplier; a null string throws.
 */
package com.melnebex.drivekit.tripanalysis.entity;

public final class StringHashUtil {
    
    public static int combineHash(String str, int seed, int multiplier) {
        return (((seed + str.hashCode())) * multiplier);
    }

}
