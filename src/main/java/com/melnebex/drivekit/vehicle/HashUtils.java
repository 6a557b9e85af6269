/*
 * Adds a seed to a string's hashCode and multiplies the sum; a null str throws.
 */
package com.melnebex.drivekit.vehicle;

public final class HashUtils {
    public static int hashCombine(String str, int seed, int multiplier) {
        return (str.hashCode() + seed) * multiplier;
    }
}
