/*
 * Adds a seed to a double's hash and multiplies the sum; int overflow wraps.
 */
package com.melnebex.drivekit.vehicle;

public final class DoubleHashUtils {
    public static int hashCombine(double value, int seed, int multiply) {
        return (Double.hashCode(value) + seed) * multiply;
    }
}
