/*
 * Converts stored manual trip entities into DKManualTrip model objects, one at a time or as a
 * list.
 */
package com.melnebex.drivekit.driverdata.utils;

import com.melnebex.drivekit.databaseutils.entity.ManualTrip;
import com.melnebex.drivekit.driverdata.model.DKManualTrip;

import java.util.ArrayList;
import java.util.List;

public class DKManualTripUtils {

    public static DKManualTrip convertManualTrip(ManualTrip manualTrip){
        return manualTrip == null ? null : new DKManualTrip(manualTrip);
    }

    /**
     * A null input list yields a new empty list rather than null, and each element is wrapped in
     * order; elements are not null-checked.
     */
    public static List<DKManualTrip> convertManualTrips(List<ManualTrip> manualTrips) {
        List<DKManualTrip> convertedTrips = new ArrayList<>();
        if (manualTrips != null) {
            for (ManualTrip manualTrip : manualTrips) {
                convertedTrips.add(new DKManualTrip(manualTrip));
            }
        }
        return convertedTrips;
    }

}
