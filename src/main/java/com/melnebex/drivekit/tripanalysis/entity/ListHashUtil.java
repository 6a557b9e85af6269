/*
 * Mixes a list's content hash into a running hash as (seed + hash) * multiplier; a null list
 * throws.
 */
package com.melnebex.drivekit.tripanalysis.entity;

import java.util.List;

public final class ListHashUtil {

    public static int combineHash(List<?> list, int seed, int multiplier) {
        return (((seed + list.hashCode())) * multiplier);
    }

}
