/*
 * Maps five RoadContext constants, indexed by ordinal, to the numbers 1 to 5 so that a switch can
 * work on fixed integers. Any other constant stays at 0.
 */
package com.melnebex.drivekit.driverdata.timeline;

import com.melnebex.drivekit.databaseutils.entity.RoadContext;

public final class RoadContextSwitchMap {
    public static final int[] $SwitchMap$com$melnebex$drivekit$databaseutils$entity$RoadContext;

    static {
        // The table is sized from the enum at run time. If a listed constant is missing, it raises
        // NoSuchFieldError, which is skipped and leaves that entry at 0.
        int[] map = new int[RoadContext.values().length];
        try {
            map[RoadContext.TRAFFIC_JAM.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {}
        try {
            map[RoadContext.HEAVY_URBAN_TRAFFIC.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {}
        try {
            map[RoadContext.CITY.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {}
        try {
            map[RoadContext.SUBURBAN.ordinal()] = 4;
        } catch (NoSuchFieldError ignored) {}
        try {
            map[RoadContext.EXPRESSWAYS.ordinal()] = 5;
        } catch (NoSuchFieldError ignored) {}
        $SwitchMap$com$melnebex$drivekit$databaseutils$entity$RoadContext = map;
    }
}
