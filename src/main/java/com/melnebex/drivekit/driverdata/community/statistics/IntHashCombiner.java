package com.melnebex.drivekit.driverdata.community.statistics;

/**
 * Combines the hash of an integer into an existing hash.
 */
public final class IntHashCombiner {

    public static int combineHash(int value, int hash, int prime) {
        // Overflow wraps silently; e.g. value 2, hash 3, prime 31 gives 155.
        return prime * (value + hash);
    }
}
