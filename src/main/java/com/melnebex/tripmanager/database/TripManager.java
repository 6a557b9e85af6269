/*
 * Reads trips and trip advices from the DriveKitDriverData store, builds filtered and ordered trip
 * queries, and forwards trip edits. Filters are chained through getTripsQuery, which starts a new
 * trips query when nothing has been built yet and otherwise appends an AND, so each optional
 * filter narrows the ones before it. The methods ending in Async post their work to a Handler on
 * the main looper and pass the result to a TripsDataListener or TripsAdvicesDataListener from
 * there. Query results are converted to DKTrip objects by DKTripUtils before they are returned.
 */
package com.melnebex.tripmanager.database;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.melnebex.drivekit.databaseutils.Query;
import com.melnebex.drivekit.databaseutils.WhereReference;
import com.melnebex.drivekit.databaseutils.entity.DBTrip;
import com.melnebex.drivekit.databaseutils.entity.TripAdvice;
import com.melnebex.drivekit.databaseutils.entity.TripWithRelations;
import com.melnebex.drivekit.driverdata.DriveKitDriverData;
import com.melnebex.drivekit.driverdata.model.DKTrip;
import com.melnebex.drivekit.driverdata.model.DKTripAdvice;
import com.melnebex.drivekit.driverdata.trip.EvaluationDataRequest;
import com.melnebex.drivekit.driverdata.trip.ManeuverDataRequest;
import com.melnebex.drivekit.driverdata.utils.DKTripUtils;
import com.melnebex.tripmanager.itinerary.ItineraryListeners;
import com.melnebex.tripmanager.model.itinerary.Advice;
import com.melnebex.tripmanager.model.itinerary.BaseTrip;
import com.melnebex.tripmanager.model.itinerary.BaseTripAdvice;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class TripManager {

    /**
     * Logbook status values used in equality filters on the "Logbook_status" column;
     * LOGBOOK_STATUS_PERSO is also the upper bound of the accepted range 0..2 in the filter
     * checks.
     */
    private final static int LOGBOOK_STATUS_PRO = 1;
    private final static int LOGBOOK_STATUS_PERSO = 2;

    /**
     * Bound to the main looper, so every Async method runs its query on the main thread in a later
     * message-loop turn, not on a background thread, and calls its listener on that thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Returns at most nbTrips scorable trips, newest end date first, because the descending sort
     * runs before the limit.
     */
    public List<DKTrip> getLastTrips(int nbTrips) {
        List<TripWithRelations> trips = DKTripUtils.getScorableTrips().orderBy(
                "endDate",
                Query.Direction.DESCENDING
        ).query().limit(nbTrips).executeTrips();

        return DKTripUtils.convertTrips(trips);
    }

    /**
     * Loads every scorable trip, newest first, and keeps only those whose advice list is
     * non-empty, so the result order follows end date.
     */
    public List<DKTrip> getTripsWithAdvices() {
        List<TripWithRelations> tripEntities = DKTripUtils.getScorableTrips().orderBy(
                "endDate",
                Query.Direction.DESCENDING
        ).query().executeTrips();

        List<DKTrip> trips = new ArrayList<>();
        for (TripWithRelations tripEntity : tripEntities) {
            if (!tripEntity.getTripAdvices().isEmpty()) {
                DKTrip trip = DKTripUtils.convertTrip(tripEntity);
                trips.add(trip);
            }
        }

        return trips;
    }

    /**
     * Wraps every stored trip advice row, with no filter, in a DKTripAdvice; the result is empty
     * when nothing is stored.
     */
    public List<BaseTripAdvice> getAllTripAdvices() {
        List<BaseTripAdvice> baseTripAdvices = new ArrayList<>();
        List<TripAdvice> tripAdvices = DriveKitDriverData
                .INSTANCE
                .tripAdvicesQuery()
                .noFilter()
                .query()
                .execute();

        for (TripAdvice tripAdvice : tripAdvices){
            baseTripAdvices.add(new DKTripAdvice(tripAdvice));
        }

        return baseTripAdvices;
    }

    /**
     * Counts how many stored advices share the given id by reloading all advices on each call; the
     * id is compared with equals, so a null tripAdviceId gives 0.
     */
    private int countTripAdvicesById(String tripAdviceId) {
        int count = 0;
        List<BaseTripAdvice> tripAdvices = getAllTripAdvices();
        for (BaseTripAdvice tripAdvice : tripAdvices) {
            if (tripAdvice.getId().equals(tripAdviceId)) {
                count++;
            }
        }
        return count;
    }

    /**
     * Posts the work; for each trip that has advices, every advice is paired with that trip's end
     * date, so advices come out grouped by trip, newest trip first.
     */
    public void getRecentTripAdvicesAsync(TripsAdvicesDataListener listener) {
        handler.post(() -> {
            List<DKTrip> trips = getTripsWithAdvices();
            List<Advice> adviceList = new ArrayList<>();
            for (int i = 0; i < trips.size(); i++) {
                DKTrip trip = trips.get(i);
                List<DKTripAdvice> tripAdvices = getTripAdvices(trip);
                for (int j = 0; j < tripAdvices.size(); j++) {
                    adviceList.add(new Advice(tripAdvices.get(j), trip.getEndDate()));
                }
            }
            listener.onTripsAdvicesLoaded(adviceList);
        });
    }

    /**
     * Collapses advices by id, counts each id, and sorts by count. Example: ids A, B, A, C, A give
     * the unique list A, B, C with counts 3, 1, 1, sorted as A, B, C; Collections.sort is stable,
     * so B and C keep their first-seen order.
     */
    public void getPopularTripAdvicesAsync(TripsAdvicesDataListener listener) {
        handler.post(() -> {
            List<BaseTripAdvice> tripAdvices = getAllTripAdvices();
            List<BaseTripAdvice> popularAdvices = new ArrayList<>();

            for (BaseTripAdvice tripAdvice : tripAdvices) {

                //check if tripadvice is in popular list
                boolean isIn = false;
                // The first advice seen is always added, because there is nothing yet to compare
                // it with.
                if (popularAdvices.size() == 0) {
                    isIn = true;
                } else {
                    isIn = true;
                    for (BaseTripAdvice popularTripAdvice : popularAdvices) {
                        // Entries with an empty id never count as a match, so each advice with an
                        // empty id is kept as its own entry.
                        if (!TextUtils.isEmpty(popularTripAdvice.getId())) {
                            if (popularTripAdvice.getId().equals(tripAdvice.getId())) {
                                isIn = false;
                                break;
                            }
                        }
                    }
                }
                if (isIn) {
                    popularAdvices.add(tripAdvice);
                }
            }
            List<Advice> adviceList = new ArrayList<>();
            for (int i = 0; i < popularAdvices.size(); i++) {
                // Each count comes from a full reload through countTripAdvicesById, so the work
                // grows with the number of unique ids times the number of advices.
                int count = countTripAdvicesById(popularAdvices.get(i).getId() );
                // A popular advice has no trip date, so null is passed where the recent list puts
                // the trip end date.
                adviceList.add(new Advice(popularAdvices.get(i), null, count));
            }

            // Comparator b minus a sorts by count from highest to lowest.
            Collections.sort(adviceList, (a, b) -> b.getCount() - a.getCount());

            listener.onTripsAdvicesLoaded(adviceList);
        });
    }

    public List<DKTripAdvice> getTripAdvices(BaseTrip trip) {
        return DKTripUtils.convertTripAdvices(trip.getDKTripAdvices());
    }

    /**
     * Uses all defaults: newest first, transportation mode 0 to 3, and no logbook, time, unscored
     * or vehicle filter.
     */
    public List<DKTrip> getDKTrips() {
        return getItineraries(false, -1, -1, -1, -1, false, null);
    }

    public void getDKTripsAsync(TripsDataListener listener) {
        getItinerariesAsync(false, -1, -1, -1, -1, false, null, listener);
    }

    /**
     * Each argument set to -1 (or false or null) turns its filter off; the filters that are active
     * are ANDed in this order and the result is sorted by endDate.
     */
    public List<DKTrip> getItineraries(boolean sortAscending,int startTransportationMode, int endTransportationModeType,
                                       int logbookStatus, int timeIntervalInWeeks,
                                       boolean hideUnscoredTrips, String vehicleId) {
        Query<DBTrip> baseQuery = null;

        // Only statuses 0, 1 and 2 filter; a negative value such as -1 or anything above 2 leaves
        // logbook status unfiltered.
        if (logbookStatus >= 0 && logbookStatus <= LOGBOOK_STATUS_PERSO) {
            baseQuery = getTripsQuery(null).whereEqualTo(
                    "Logbook_status",
                    logbookStatus
            );
        }

        // With startTransportationMode -1, modes 0 to 3 inclusive are kept. Any other start value
        // only acts as a switch: the filter then uses endTransportationModeType as an exact match,
        // or no mode filter at all if that is -1.
        if (startTransportationMode == -1) {
            baseQuery = getTripsQuery(baseQuery).whereGreaterThanOrEqual(
                    "transportationMode",
                    0
            ).and().whereLessThanOrEqual(
                    "transportationMode",
                    3
            );
        } else {
            if (endTransportationModeType != -1) {
                baseQuery = getTripsQuery(baseQuery).whereEqualTo(
                        "transportationMode",
                        endTransportationModeType
                );
            }
        }

        if (timeIntervalInWeeks != -1) {
            // Moves to midnight of the first day of the current week, as set by the default
            // locale, then back by whole weeks. Example: with Monday as first day and 2 weeks, any
            // day this week gives Monday 00:00 minus 14 days, and only trips ending strictly after
            // that are kept; 0 weeks keeps the current week only.
            Calendar wCal = Calendar.getInstance();
            wCal.set(Calendar.HOUR_OF_DAY, 0);
            wCal.clear(Calendar.MINUTE);
            wCal.clear(Calendar.SECOND);
            wCal.clear(Calendar.MILLISECOND);
            wCal.set(Calendar.DAY_OF_WEEK, wCal.getFirstDayOfWeek());
            wCal.add(Calendar.DAY_OF_WEEK, -timeIntervalInWeeks * 7);
            Date d = wCal.getTime();

            baseQuery = getTripsQuery(baseQuery).whereGreaterThan(
                    "endDate",
                    d
            );
        }

        if (hideUnscoredTrips) {
            baseQuery = getTripsQuery(baseQuery)
                    .whereEqualTo("unscored", false);
        }

        if (vehicleId != null) {
            baseQuery = getTripsQuery(baseQuery).whereEqualTo(
                    "vehicleId",
                    vehicleId
            );
        }

        // baseQuery stays null only when no filter was added, which needs a start mode other than
        // -1 together with an end mode of -1 and every other filter off; in that case all trips
        // are sorted with no filter.
        Query<DBTrip> finalQuery = baseQuery != null ?
                baseQuery.orderBy("endDate", sortAscending ? Query.Direction.ASCENDING : Query.Direction.DESCENDING) :
                DriveKitDriverData
                        .INSTANCE
                        .tripsQuery()
                        .noFilter()
                        .orderBy("endDate", sortAscending ? Query.Direction.ASCENDING : Query.Direction.DESCENDING);

        List<TripWithRelations> tripList = finalQuery.query().executeTrips();
        return DKTripUtils.convertTrips(tripList);
    }

    /**
     * Builds the same query as getItineraries, but inside a runnable posted to the main-thread
     * handler, and passes the converted trips to listener.onTripsLoaded.
     */
    public void getItinerariesAsync(boolean sortAscending,int startTransportationMode, int endTransportationModeType,
                                    int logbookStatus, int timeIntervalInWeeks,
                                    boolean hideUnscoredTrips, String vehicleId, TripsDataListener listener) {
        handler.post(() -> {
            Query<DBTrip> baseQuery = null;

            if (logbookStatus >= 0 && logbookStatus <= LOGBOOK_STATUS_PERSO) {
                baseQuery = getTripsQuery(null).whereEqualTo(
                        "Logbook_status",
                        logbookStatus
                );
            }

            if (startTransportationMode == -1) {
                baseQuery = getTripsQuery(baseQuery).whereGreaterThanOrEqual(
                        "transportationMode",
                        0
                ).and().whereLessThanOrEqual(
                        "transportationMode",
                        3
                );
            } else {
                if (endTransportationModeType != -1) {
                    baseQuery = getTripsQuery(baseQuery).whereEqualTo(
                            "transportationMode",
                            endTransportationModeType
                    );
                }
            }

            if (timeIntervalInWeeks != -1) {
                Calendar wCal = Calendar.getInstance();
                wCal.set(Calendar.HOUR_OF_DAY, 0);
                wCal.clear(Calendar.MINUTE);
                wCal.clear(Calendar.SECOND);
                wCal.clear(Calendar.MILLISECOND);
                wCal.set(Calendar.DAY_OF_WEEK, wCal.getFirstDayOfWeek());
                wCal.add(Calendar.DAY_OF_WEEK, -timeIntervalInWeeks * 7);
                Date d = wCal.getTime();

                baseQuery = getTripsQuery(baseQuery).whereGreaterThan(
                        "endDate",
                        d
                );
            }

            if (hideUnscoredTrips) {
                baseQuery = getTripsQuery(baseQuery)
                        .whereEqualTo("unscored", false);
            }

            if (vehicleId != null) {
                baseQuery = getTripsQuery(baseQuery).whereEqualTo(
                        "vehicleId",
                        vehicleId
                );
            }

            Query<DBTrip> finalQuery = baseQuery != null ?
                    baseQuery.orderBy("endDate", sortAscending ? Query.Direction.ASCENDING : Query.Direction.DESCENDING) :
                    DriveKitDriverData
                            .INSTANCE
                            .tripsQuery()
                            .noFilter()
                            .orderBy("endDate", sortAscending ? Query.Direction.ASCENDING : Query.Direction.DESCENDING);

            List<TripWithRelations> tripList = finalQuery.query().executeTrips();
            List<DKTrip> trips = DKTripUtils.convertTrips(tripList);
            listener.onTripsLoaded(trips);
        });
    }

    /**
     * Keeps scorable trips whose logbook status is 0, which is neither LOGBOOK_STATUS_PRO nor
     * LOGBOOK_STATUS_PERSO, newest first.
     */
    public void getUnsortedItinerariesAsync(TripsDataListener listener) {
        handler.post(() -> {
            List<TripWithRelations> tripEntities =
                    DKTripUtils.getScorableTrips().and().whereEqualTo(
                            "Logbook_status",
                            0
                    ).orderBy(
                            "endDate",
                            Query.Direction.DESCENDING
                    ).query().executeTrips();

            List<DKTrip> trips = DKTripUtils.convertTrips(tripEntities);
            listener.onTripsLoaded(trips);
        });
    }

    public void getProItinerariesAsync(TripsDataListener listener) {
        handler.post(() -> {
            List<TripWithRelations> tripEntities =
                    DKTripUtils.getScorableTrips().and().whereEqualTo(
                            "Logbook_status",
                            LOGBOOK_STATUS_PRO
                    ).orderBy(
                            "endDate",
                            Query.Direction.DESCENDING
                    ).query().executeTrips();

            List<DKTrip> trips = DKTripUtils.convertTrips(tripEntities);
            listener.onTripsLoaded(trips);
        });
    }

    public void getPersoItinerariesAsync(TripsDataListener listener) {
        handler.post(() -> {
            List<TripWithRelations> tripEntities =
                    DKTripUtils.getScorableTrips().and().whereEqualTo(
                            "Logbook_status",
                            LOGBOOK_STATUS_PERSO
                    ).orderBy(
                            "endDate",
                            Query.Direction.DESCENDING
                    ).query().executeTrips();

            List<DKTrip> trips = DKTripUtils.convertTrips(tripEntities);
            listener.onTripsLoaded(trips);
        });
    }

    /**
     * Looks up the single trip whose itinId equals the given id and converts it to a DKTrip.
     */
    public DKTrip getItinerary(String itinId) {
        Query<DBTrip> baseQuery = getTripsQuery(null).whereEqualTo("itinId", itinId);
        return DKTripUtils.convertTrip(baseQuery.queryOne().executeOneTrip());
    }


    /**
     * Unlike getItineraries, the transportation-mode range 0 to 3 is always applied here, and the
     * date bound is strict, so a trip ending exactly at date is left out.
     */
    public List<DKTrip> getItinerariesAfterDate(Date date, int logbookStatus,boolean sortAsc) {

        Query<DBTrip> baseQuery = null;

        if (logbookStatus >= 0 && logbookStatus <= LOGBOOK_STATUS_PERSO) {
            baseQuery = getTripsQuery(null).whereEqualTo(
                    "Logbook_status",
                    logbookStatus
            );
        }

        Query<DBTrip> finalQuery = getTripsQuery(baseQuery).whereGreaterThanOrEqual(
                "transportationMode",
                0
        ).and().whereLessThanOrEqual(
                "transportationMode",
                3
        ).and().whereGreaterThan("endDate", date)
                .orderBy("endDate", sortAsc ? Query.Direction.ASCENDING : Query.Direction.DESCENDING);

        return DKTripUtils.convertTrips(finalQuery.query().executeTrips());

    }

    /**
     * Same filters and order as getItinerariesAfterDate, but returns the raw TripWithRelations
     * entities without converting them to DKTrip.
     */
    public List<TripWithRelations> getItinerariesAfterDateTripWithRelations(Date date, int logbookStatus, boolean sortAsc) {
        Query<DBTrip> baseQuery = null;

        if (logbookStatus >= 0 && logbookStatus <= LOGBOOK_STATUS_PERSO) {
            baseQuery = getTripsQuery(null).whereEqualTo(
                    "Logbook_status",
                    logbookStatus
            );
        }

        Query<DBTrip> finalQuery = getTripsQuery(baseQuery).whereGreaterThanOrEqual(
                "transportationMode",
                0
        ).and().whereLessThanOrEqual(
                "transportationMode",
                3
        ).and().whereGreaterThan("endDate", date)
                .orderBy("endDate", sortAsc ? Query.Direction.ASCENDING : Query.Direction.DESCENDING);
        return finalQuery.query().executeTrips();
    }

    /**
     * No ordering is set here. The bound is strict, so trips ending exactly at date are excluded.
     * The logbook status filters as in getItinerariesAfterDate.
     */
    public List<DKTrip> getItinerariesBeforeDate(Date date, int logbookStatus) {
        Query<DBTrip> finalQuery = DKTripUtils
                .getScorableTrips()
                .and().whereLessThan("endDate", date);
        if (logbookStatus >= 0 && logbookStatus <= LOGBOOK_STATUS_PERSO) {
            finalQuery.and().whereEqualTo("Logbook_status", logbookStatus);
        }
        List<TripWithRelations> tripList = finalQuery.query().executeTrips();
        return DKTripUtils.convertTrips(tripList);
    }

    /**
     * Maps the edit status to a boolean: SUCCESS gives true, while FAILED and TRIP_NOT_FOUND give
     * false. The switch has no default branch, so any other status leaves the listener uncalled.
     */
    public void updateManeuverDataAutoTrip(String itineraryId,
                                           ManeuverDataRequest maneuverDataRequest,
                                           ItineraryListeners.EditManeuverDataTripListener listener) {
        DriveKitDriverData.INSTANCE.editAutoTripManeuver(itineraryId, maneuverDataRequest, editStatus -> {
            switch (editStatus) {
                case SUCCESS:
                    listener.updateManeuverDataTrip(true);
                    break;
                case FAILED:
                case TRIP_NOT_FOUND:
                    listener.updateManeuverDataTrip(false);
                    break;
            }
        });
    }

    /**
     * Same status mapping as updateManeuverDataAutoTrip, but for the evaluation edit and its
     * listener.
     */
    public void updateEvaluationDataAutoTrip(String itineraryId,
                                             EvaluationDataRequest evaluationDataRequest,
                                             ItineraryListeners.EditEvaluationDataTripListener listener) {
        DriveKitDriverData.INSTANCE.editAutoTripEvaluation(itineraryId, evaluationDataRequest, editStatus -> {
            switch (editStatus) {
                case SUCCESS:
                    listener.updateEvaluationDataTrip(true);
                    break;
                case FAILED:
                case TRIP_NOT_FOUND:
                    listener.updateEvaluationDataTrip(false);
                    break;
            }
        });
    }

    /**
     * Starts a new trips query when nothing has been built yet, and otherwise continues the
     * existing one with AND, so every filter added through this method narrows the earlier ones.
     */
    private WhereReference<DBTrip> getTripsQuery(Query<DBTrip> baseQuery) {
        return baseQuery == null ? DriveKitDriverData.INSTANCE.tripsQuery() : baseQuery.and();
    }
}
