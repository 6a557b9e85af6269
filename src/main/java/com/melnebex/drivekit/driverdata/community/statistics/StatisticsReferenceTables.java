/*
 * Holds four constant lists of twenty double values each, built with Kotlin's listOf when the
 * class is initialized; within every list the values rise strictly from first to last.
 */
package com.melnebex.drivekit.driverdata.community.statistics;

import java.util.List;

import kotlin.collections.CollectionsKt;

/**
 * Hardcoded reference tables of twenty ascending score values each.
 */
public final class StatisticsReferenceTables {

    /**
     * Rises from 5.45 at index 0 to 9.29 at index 19.
     */
    public static final List<Double> firstTable = CollectionsKt.listOf(
            5.45, 7.32, 7.66, 7.87, 8.03, 8.14, 8.26, 8.36, 8.45, 8.53,
            8.60, 8.66, 8.73, 8.80, 8.86, 8.93, 9.00, 9.08, 9.17, 9.29
    );

    /**
     * Rises from 6.33 at index 0 to 8.35 at index 19.
     */
    public static final List<Double> secondTable = CollectionsKt.listOf(
            6.33, 7.16, 7.30, 7.39, 7.47, 7.54, 7.59, 7.65, 7.71, 7.75,
            7.81, 7.85, 7.90, 7.95, 8.00, 8.06, 8.11, 8.17, 8.25, 8.35
    );

    /**
     * Rises from 3.31 at index 0 to 8.99 at index 19; the fourth table starts lowest, at 2.06.
     */
    public static final List<Double> thirdTable = CollectionsKt.listOf(
            3.31, 5.29, 5.74, 6.02, 6.26, 6.49, 6.70, 6.89, 7.06, 7.20,
            7.37, 7.52, 7.66, 7.83, 7.99, 8.16, 8.34, 8.50, 8.70, 8.99
    );

    public static final List<Double> fourthTable = CollectionsKt.listOf(
            2.06, 4.16, 4.94, 5.28, 5.62, 5.95, 6.17, 6.35, 6.48, 6.64,
            6.79, 6.93, 7.09, 7.31, 7.49, 7.69, 7.94, 8.18, 8.44, 8.84
    );
}
