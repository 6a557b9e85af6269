/*
 * Orders kotlin Pair values by their first element, a Date, through compareValues, which places a
 * null before any non-null date.
 */
package com.melnebex.drivekit.driverdata.timeline;

import java.util.Comparator;
import java.util.Date;

import kotlin.Pair;
import kotlin.comparisons.ComparisonsKt;

public final class TripDateComparator<T> implements Comparator {
    @Override
    public final int compare(Object a, Object b) {
        return ComparisonsKt.compareValues((Date) ((Pair)a).getFirst(), (Date) ((Pair)b).getFirst());
    }
}
