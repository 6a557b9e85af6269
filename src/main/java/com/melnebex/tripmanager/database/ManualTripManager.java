/*
 * Wraps DriveKit manual-trip operations for the app. Sync, create, delete and the four edit
 * methods forward to DriveKitDriverData and map each returned status to a boolean on the caller's
 * listener. A status not named in a switch calls no listener. The read methods query the local
 * trip database, convert entities to DKManualTrip, and filter by start date or sort by end date in
 * memory. Every filter and sort rereads the whole table through getManualTrips.
 */
package com.melnebex.tripmanager.database;

import com.melnebex.drivekit.core.SynchronizationType;
import com.melnebex.drivekit.databaseutils.entity.ManualTrip;
import com.melnebex.drivekit.dbtripaccess.DbTripAccess;
import com.melnebex.drivekit.driverdata.DriveKitDriverData;
import com.melnebex.drivekit.driverdata.model.DKManualTrip;
import com.melnebex.drivekit.driverdata.trip.ConditionDataRequest;
import com.melnebex.drivekit.driverdata.trip.EvaluationDataRequest;
import com.melnebex.drivekit.driverdata.trip.InformationDataRequest;
import com.melnebex.drivekit.driverdata.trip.ManeuverDataRequest;
import com.melnebex.drivekit.driverdata.trip.ManualTripDataRequest;
import com.melnebex.drivekit.driverdata.utils.DKManualTripUtils;
import com.melnebex.tripmanager.itinerary.ItineraryListeners;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class ManualTripManager {

    public void synchronizeManualTrips(final ManualTripSynchronizationListener listener){
        DriveKitDriverData.INSTANCE.getManualTrips((status, manualTripEntities) -> {
            switch (status){
                // Serving cached data counts as success, and failing to sync with a cache fallback
                // reports false.
                case CACHE_DATA_ONLY:
                case SUCCESS:
                    listener.onSynchronizationSucceed(true);
                    break;
                case FAILED_TO_SYNC_MANUAL_TRIPS_CACHE_ONLY:
                    listener.onSynchronizationSucceed(false);
                    break;
            }
        }, true, SynchronizationType.DEFAULT);
    }


    public List<DKManualTrip> getManualTrips() {
        // noFilter returns every stored manual trip from the local database, with no network call.
        List<ManualTrip> trips = DbTripAccess.INSTANCE.manualTripsQuery().noFilter().query().execute();
        return DKManualTripUtils.convertManualTrips(trips);
    }

    public List<DKManualTrip> getManualTripsBeforeDate(Date date){
        final List<DKManualTrip> trips = new ArrayList<>();
        for (DKManualTrip trip : getManualTrips()) {
            // The comparison is strict, so a trip starting exactly at date appears in neither the
            // before nor the after list.
            if (trip.getInformationData().getStartDate().before(date)) {
                trips.add(trip);
            }
        }
        return trips;
    }

    public List<DKManualTrip> getManualTripsAfterDate(Date date){
        return getManualTripsAfterDate(date, true);
    }

    /**
     * With applyEndDateSort false, the list keeps the order returned by getManualTrips.
     */
    public List<DKManualTrip> getManualTripsAfterDate(Date date, boolean applyEndDateSort){
        final List<DKManualTrip> trips = new ArrayList<>();
        for (DKManualTrip t : getManualTrips()) {
            if (t.getInformationData().getStartDate().after(date)) {
                trips.add(t);
            }
        }
        if (applyEndDateSort) {
            // Comparing o2 to o1 orders the trips newest end date first.
            Collections.sort(trips, (o1, o2) -> o2.getEndDate().compareTo(o1.getEndDate()));
        }
        return trips;
    }

    /**
     * A maxTrips of 0 returns an empty list, and a negative value makes subList throw.
     */
    public List<DKManualTrip> getLastTrips(int maxTrips) {
        final List<DKManualTrip> trips = new ArrayList<>();

        // sortTrips sorts in place, so it is given a copy of the converted list.
        final List<DKManualTrip> allTrips = sortTrips(new ArrayList<>(getManualTrips()), false);

        // The trips are sorted newest end date first before the cut.
        // With 5 trips and maxTrips 3, the 3 with the latest end dates are kept.
        if (allTrips.size() > maxTrips) {
            trips.addAll(allTrips.subList(0, maxTrips));
        } else {
            trips.addAll(allTrips);
        }
        return sortTrips(trips, false);
    }

    /**
     * Sorts the given list in place and returns that same list. With end dates 10 and 20, false
     * gives 20 then 10, and inverseOrder true gives 10 then 20.
     */
    public List<DKManualTrip> sortTrips(List<DKManualTrip> trips, final boolean inverseOrder) {
        Collections.sort(trips, (o1, o2) -> {
            if (inverseOrder) {
                return o1.getEndDate().compareTo(o2.getEndDate());
            } else {
                return o2.getEndDate().compareTo(o1.getEndDate());
            }

        });
        return trips;
    }

    public DKManualTrip getManualTrip(String tripId){
        // A null id returns null without querying the database.
        if (tripId != null) {
            ManualTrip manualTrip = DbTripAccess.INSTANCE.findManualTrip(tripId).executeOne();
            return DKManualTripUtils.convertManualTrip(manualTrip);
        }

        return null;
    }

    public void newManualTrip(ManualTripDataRequest manualTripData, final ItineraryListeners.ManualTripListener listener){
        DriveKitDriverData.INSTANCE.createManualTrip(manualTripData, (status, manualTrip) -> {
            switch (status) {
                case SUCCESS:
                    listener.newManualTrip(true);
                    break;
                // Invalid input and other failures both report false.
                case INVALID_DATA:
                case FAILED:
                    listener.newManualTrip(false);
                    break;
            }
        });
    }


    public void deleteTrip(String tripId, final DeleteTripListener listener) {
        DriveKitDriverData.INSTANCE.deleteManualTrip(tripId, deleteStatus -> {
            switch (deleteStatus) {
                // A missing trip is reported as false like any failure, so callers cannot tell the
                // two apart.
                case TRIP_NOT_FOUND:
                case FAILED:
                    listener.deleteTripResponse(false);
                    break;
                case SUCCESS:
                    listener.deleteTripResponse(true);
                    break;
            }
        });
    }

    /**
     * Edits a trip's information data. TRIP_NOT_FOUND and FAILED both give false. The condition,
     * maneuver and evaluation updates below use the same mapping.
     */
    public void updateInformationDataTrip(String tripId, InformationDataRequest informationDataRequest, final ItineraryListeners.EditInformationDataTripListener listener) {
        DriveKitDriverData.INSTANCE.editManualTripInformation(tripId, informationDataRequest, status -> {
            switch (status) {
                case TRIP_NOT_FOUND:
                case FAILED:
                    listener.updateInformationDataTrip(false);
                    break;
                case SUCCESS:
                    listener.updateInformationDataTrip(true);
                    break;
            }
        });
    }

    /**
     * Same status-to-boolean mapping as the information update, for condition data.
     */
    public void updateConditionDataTrip(String tripId, ConditionDataRequest conditionDataRequest, final ItineraryListeners.EditConditionDataTripListener listener) {
        DriveKitDriverData.INSTANCE.editManualTripCondition(tripId, conditionDataRequest, status -> {
            switch (status) {
                case TRIP_NOT_FOUND:
                case FAILED:
                    listener.updateConditionDataTrip(false);
                    break;
                case SUCCESS:
                    listener.updateConditionDataTrip(true);
                    break;
            }
        });
    }

    /**
     * Same mapping, for maneuver data.
     */
    public void updateManeuverDataTrip(String tripId, ManeuverDataRequest maneuverDataRequest, final ItineraryListeners.EditManeuverDataTripListener listener) {
        DriveKitDriverData.INSTANCE.editManualTripManeuver(tripId, maneuverDataRequest, status -> {
            switch (status) {
                case TRIP_NOT_FOUND:
                case FAILED:
                    listener.updateManeuverDataTrip(false);
                    break;
                case SUCCESS:
                    listener.updateManeuverDataTrip(true);
                    break;
            }
        });
    }

    /**
     * Same mapping, for evaluation data.
     */
    public void updateEvaluationDataTrip(String tripId, EvaluationDataRequest evaluationDataRequest, final ItineraryListeners.EditEvaluationDataTripListener listener) {
        DriveKitDriverData.INSTANCE.editManualTripEvaluation(tripId, evaluationDataRequest, status -> {
            switch (status) {
                case TRIP_NOT_FOUND:
                case FAILED:
                    listener.updateEvaluationDataTrip(false);
                    break;
                case SUCCESS:
                    listener.updateEvaluationDataTrip(true);
                    break;
            }
        });
    }
}
