package com.melnebex.drivekit.driverdata.driverprofile;

import java.util.List;

/**
 * Combines the hash of a list into an existing hash.
 */
public final class ListHashCombiner {

    public static int combineHash(List<?> value, int hash, int prime) {
        // Throws NullPointerException on a null list; the result depends on element order.
        return prime * (value.hashCode() + hash);
    }
}
