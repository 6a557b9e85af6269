package com.melnebex.drivekit.driverdata.community.statistics;

/**
 * Combines the hash of a double into an existing hash.
 */
public final class DoubleHashCombiner {

    /**
     * Overflow wraps silently; e.g. value 0.0, hash 5, prime 31 gives 155.
     */
    public static int combineHash(double value, int hash, int prime) {
        return prime * (Double.hashCode(value) + hash);
    }
}
