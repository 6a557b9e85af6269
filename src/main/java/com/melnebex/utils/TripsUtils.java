/*
 * Static helpers that gather trips and compute totals over them. getAllTrips merges automatic and
 * manual trips into one list, and getSynthesisManeuver walks that merged list to add up every
 * manoeuvre counter. The price helpers first group trips by their formatted day string and keep
 * the highest price for each day, then sum or count those groups. The remaining methods filter by
 * month or sum distance and duration. Some of them round each trip before summing, so their totals
 * can differ from rounding the sum.
 */
package com.melnebex.utils;

import com.melnebex.drivekit.databaseutils.entity.Trip;
import com.melnebex.drivekit.driverdata.model.DKTrip;
import com.melnebex.tripmanager.database.ManualTripManager;
import com.melnebex.tripmanager.database.TripManager;
import com.melnebex.tripmanager.model.itinerary.BaseTrip;
import com.melnebex.tripmanager.model.itinerary.TripManeuverData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class TripsUtils {

    /**
     * Builds fresh managers on every call; DK trips come first in the result, followed by manual
     * trips.
     */
    public static List<BaseTrip> getAllTrips() {
        TripManager tripManager = new TripManager();
        ManualTripManager manualTripManager = new ManualTripManager();
        List<BaseTrip> trips = new ArrayList<>();
        trips.addAll(tripManager.getDKTrips());
        trips.addAll(manualTripManager.getManualTrips());
        return trips;
    }

    public static TripManeuverData getSynthesisManeuver(){
        TripManeuverData tripManeuverData = new TripManeuverData();
        // Trips with null maneuver data are skipped; each counter of the result is its starting
        // value from the new TripManeuverData plus the matching counter of every remaining trip.
        for(BaseTrip baseTrip : TripsUtils.getAllTrips()){
            TripManeuverData maneuverData = baseTrip.getManeuverData();
            if(maneuverData!= null){
                tripManeuverData.setNbAngledParkings(tripManeuverData.getNbAngledParkings() + maneuverData.getNbAngledParkings());
                tripManeuverData.setNbBayParkings(tripManeuverData.getNbBayParkings() + maneuverData.getNbBayParkings());
                tripManeuverData.setNbCurveReverseDrivings(tripManeuverData.getNbCurveReverseDrivings() + maneuverData.getNbCurveReverseDrivings());
                tripManeuverData.setNbEmergencyStops(tripManeuverData.getNbEmergencyStops() + maneuverData.getNbEmergencyStops());
                tripManeuverData.setNbHillStarts(tripManeuverData.getNbHillStarts() + maneuverData.getNbHillStarts());
                tripManeuverData.setNbParallelParkings(tripManeuverData.getNbParallelParkings() + maneuverData.getNbParallelParkings());
                tripManeuverData.setNbRoundAbouts(tripManeuverData.getNbRoundAbouts() + maneuverData.getNbRoundAbouts());
                tripManeuverData.setNbStraightReverseDrivings(tripManeuverData.getNbStraightReverseDrivings() + maneuverData.getNbStraightReverseDrivings());
                tripManeuverData.setNbTurns(tripManeuverData.getNbTurns() + maneuverData.getNbTurns());
            }
        }
        return tripManeuverData;
    }

    /**
     * Counts each day once, at that day's highest price, and ignores days whose price is not
     * positive. For example, day A with prices 3 and 5 and day B with price 2 gives 5 + 2 = 7.
     */
    public static double getTotalPrices(List<DKTrip> trips) {
        double result = 0.0;
        for (double price : getTripsPricesByActiveDayDKTrip(trips).values()) {
            if (price > 0.0) {
                result += price;
            }
        }
        return result;
    }

    /**
     * Starts from 0, so an empty list or a list of only non-positive prices returns 0.
     */
    public static double getTripsMaxPrice(List<DKTrip> trips) {
        double result = 0.0;
        for (BaseTrip trip : trips) {
            if (trip.getPrice() > result) {
                result = trip.getPrice();
            }
        }
        return result;
    }

    /**
     * Keys on the formatted day string, so trips sharing a day collapse into one entry holding
     * their maximum price. HashMap allows a null key, so trips with a null day string would share
     * one entry.
     */
    private static HashMap<String, Double> getTripsPricesByActiveDay(List<BaseTrip> trips) {
        HashMap<String, Double> result = new HashMap<>();

        String activeDay;

        for (BaseTrip trip : trips) {
            activeDay = trip.getFormattedDayMonthYearDateTime();

            if (!result.containsKey(activeDay)) {
                result.put(activeDay, trip.getPrice());
            } else {
                result.put(activeDay, Math.max(result.get(activeDay), trip.getPrice()));
            }
        }

        return result;
    }

    /**
     * Same grouping as the BaseTrip variant; it is a separate method because a List<DKTrip> cannot
     * be passed where a List<BaseTrip> is expected.
     */
    private static HashMap<String, Double> getTripsPricesByActiveDayDKTrip(List<DKTrip> trips) {
        HashMap<String, Double> result = new HashMap<>();

        String activeDay;

        for (DKTrip trip : trips) {
            activeDay = trip.getFormattedDayMonthYearDateTime();

            if (!result.containsKey(activeDay)) {
                result.put(activeDay, trip.getPrice());
            } else {
                result.put(activeDay, Math.max(result.get(activeDay), trip.getPrice()));
            }
        }

        return result;
    }

    /**
     * The number of distinct day strings among the trips; prices play no part in the count.
     */
    public static int getTotalActiveDays(List<BaseTrip> trips) {
        return getTripsPricesByActiveDay(trips).size();
    }

    public static List<BaseTrip> getTripsByMonthAndYear(int month, int year, List<BaseTrip> trips) {
        // Builds a key of a two-digit month, a slash and the year, so month 3 becomes "03/"
        // followed by the year. It must match getFormattedMonthYearDateTime exactly, and trips
        // whose value is null are skipped.
        String monthAndYear = String.format(Locale.getDefault(), "%02d/%d", month, year);

        List<BaseTrip> monthTrips = new ArrayList<>();
        for (BaseTrip trip : trips) {
            if (trip.getFormattedMonthYearDateTime() != null
                    && trip.getFormattedMonthYearDateTime().equals(monthAndYear)) {
                monthTrips.add(trip);
            }
        }
        return monthTrips;
    }

    /**
     * Adds the raw distances with no unit conversion or rounding.
     */
    public static double computeTotalDistance(List<BaseTrip> trips) {
        double distance = 0.0;

        for (BaseTrip trip : trips) {
            distance += trip.getDistance();
        }

        return distance;
    }

    public static double computeTotalDuration(List<BaseTrip> trips) {
        double duration = 0.0;

        for (BaseTrip trip : trips) {
            duration += trip.getDuration();
        }
        return duration;
    }

    /**
     * Each trip's duration goes through DateConverter.ceilTripDuration before it is added, so
     * rounding applies per trip rather than to the total.
     */
    public static double computeCeilDurationDKTrip(List<DKTrip> trips) {
        double duration = 0.0;

        for (BaseTrip trip : trips) {
            duration += DateConverter.ceilTripDuration(trip.getDuration());
        }
        return duration;
    }

    public static double computeDistanceKmRoundedOneDigit(List<DKTrip> trips) {
        double distance = 0.0;

        for (BaseTrip trip : trips) {
            // Divides by 1000 and rounds each trip to one decimal. A distance of 1049 becomes 1.0,
            // so two such trips sum to 2.0, although the combined 2098 would round to 2.1.
            distance += Math.round(trip.getDistance() / 1000.0 * 10.0) / 10.0;
        }

        return distance;
    }

    public static double computeDistanceKmRoundedOneDigitTrip(List<Trip> trips) {
        double distance = 0.0;

        for (Trip trip : trips) {
            // Same per-trip rounding, but reads the distance from each trip's statistics; a null
            // statistics object throws NullPointerException.
            distance += Math.round(trip.getTripStatistics().getDistance() / 1000.0 * 10.0) / 10.0;
        }

        return distance;
    }
}
