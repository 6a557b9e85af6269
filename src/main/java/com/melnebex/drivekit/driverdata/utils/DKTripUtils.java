/*
 * Static helpers that turn stored trips, trip-list items and trip advices into the DK model types,
 * and that fetch trips for the current week or month. Conversions always return a fresh list,
 * empty when the input is null. The week and month queries truncate the current time to midnight,
 * move the calendar back to the period's first day, and pass that date to a new TripManager.
 */
package com.melnebex.drivekit.driverdata.utils;

import com.melnebex.drivekit.common.ui.component.triplist.DKTripListItem;
import com.melnebex.drivekit.databaseutils.Query;
import com.melnebex.drivekit.databaseutils.entity.DBTrip;
import com.melnebex.drivekit.databaseutils.entity.Trip;
import com.melnebex.drivekit.databaseutils.entity.TripAdvice;
import com.melnebex.drivekit.databaseutils.entity.TripWithRelations;
import com.melnebex.drivekit.driverdata.DriveKitDriverData;
import com.melnebex.drivekit.driverdata.model.DKTrip;
import com.melnebex.drivekit.driverdata.model.DKTripAdvice;
import com.melnebex.tripmanager.database.TripManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class DKTripUtils {

    public static DKTrip convertTrip(TripWithRelations tripWithRelations) {
        // A null wrapper gives null; otherwise the wrapper is first flattened with toTrip() so
        // DKTrip is built from a plain Trip.
        return tripWithRelations == null ? null : new DKTrip(tripWithRelations.toTrip());
    }

    /**
     * Keeps input order; a null list gives an empty list, but a null element inside the list is
     * not skipped.
     */
    public static List<DKTrip> convertTrips(List<TripWithRelations> tripsWithRelations) {
        List<DKTrip> convertedTrips = new ArrayList<>();
        if (tripsWithRelations != null) {
            for (TripWithRelations trip : tripsWithRelations) {
                convertedTrips.add(new DKTrip(trip.toTrip()));
            }
        }
        return convertedTrips;
    }

    /**
     * Only items whose child object is a Trip are converted; any other child type, or a null
     * child, is silently dropped, so the result can be shorter than the input.
     */
    public static List<DKTrip> convertTripsListItem(List<? extends DKTripListItem> tripsListItem) {
        List<DKTrip> convertedTrips = new ArrayList<>();
        if (tripsListItem != null) {
            for (DKTripListItem tripListItem : tripsListItem) {
                Object childObject = tripListItem.getChildObject();

                if (childObject instanceof Trip) {
                    convertedTrips.add(new DKTrip((Trip) childObject));
                }
            }
        }

        return convertedTrips;
    }

    /**
     * Builds a query, not a result: it filters trips to those whose transportationMode is one of
     * the four codes 0 to 3, and the caller must run it.
     */
    public static Query<DBTrip> getScorableTrips() {
        return DriveKitDriverData.INSTANCE.tripsQuery().whereIn("transportationMode", Arrays.asList(0, 1, 2, 3));
    }

    /**
     * Same contract as the other converters: a null list gives an empty list, and order is
     * preserved.
     */
    public static List<DKTripAdvice> convertTripAdvices(List<TripAdvice> tripAdvices) {
        List<DKTripAdvice> dkTripAdvices = new ArrayList<>();
        if (tripAdvices != null) {
            for (TripAdvice tripAdvice : tripAdvices) {
                dkTripAdvices.add(new DKTripAdvice(tripAdvice));
            }

        }
        return dkTripAdvices;
    }

    /**
     * Return the list of trips from the first day of the week
     *
     * Take into account device locale
     */
    public static List<TripWithRelations> getTripsSinceFirstDayOfWeek() {
        // The time fields must be cleared before the day is changed, so the lower bound is
        // midnight of that day rather than the current time of day.
        Calendar calendar = Calendar.getInstance();
        // Set calendar to 00:00:00 today
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        // Set calendar to first day of the week
        calendar.set(Calendar.DAY_OF_WEEK, calendar.getFirstDayOfWeek());
        Date firstDayOfTheWeek = calendar.getTime();

        TripManager tripManager = new TripManager();
        return tripManager.getItinerariesAfterDateTripWithRelations(firstDayOfTheWeek, -1, true);
    }

    /**
     * Return the list of trips from the 1st day of the month
     *
     * Take into account device locale
     */
    public static List<TripWithRelations> getTripsSinceFirstDayOfMonth() {
        Calendar calendar = Calendar.getInstance();
        // Set calendar to 00:00:00 today
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        // Set calendar to first day of the month
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        Date firstDayOfTheMonth = calendar.getTime();

        TripManager tripManager = new TripManager();
        return tripManager.getItinerariesAfterDateTripWithRelations(firstDayOfTheMonth, -1, true);
    }

}
