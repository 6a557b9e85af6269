/*
 * Sends logbook status updates for trips to a remote endpoint and copies each accepted update into
 * the local trip database. synchronizeLogbookStatus runs two passes one after the other: valid
 * trips with status 1, then invalid trips with status 2. Within a pass, only one POST is in flight
 * at a time, because the next trip is sent only from the previous response or error callback. The
 * failure count from the first pass is carried into the second. changeTripStatus sends one trip
 * with a caller-chosen status, and both paths record successes through saveLogbookStatus.
 */
package com.melnebex.tripmanager.logbook;

import android.content.Context;

import com.melnebex.drivekit.databaseutils.entity.DBTrip;
import com.melnebex.drivekit.databaseutils.entity.Logbook;
import com.melnebex.drivekit.dbtripaccess.DbTripAccess;
import com.melnebex.drivekit.driverdata.DriveKitDriverData;
import com.melnebex.drivekit.driverdata.model.DKTrip;
import com.melnebex.networking.Constants;
import com.melnebex.networking.ConstantsKt;
import com.melnebex.networking.GenericResponse;
import com.melnebex.networking.PostRequest;
import com.melnebex.networking.VolleyManager;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class LogbookManager {
    
    public interface LogbookSynchronizationListener {
        void synchronizationFinished(int nbErrorTrips);
    }
    
    private interface AllTripSyncListener {
        void allTripsSynced(int nbErrorTrips);
    }
    
    /**
     * The invalid-trip pass starts from the valid pass's final count, so the listener gets the
     * total over both lists; for example, 3 valid trips with 1 failure and 2 invalid trips with 1
     * failure report 2. If both lists are empty, the listener is called at once with 0.
     */
    public void synchronizeLogbookStatus(String bearer, List<DKTrip> invTrips, List<DKTrip> validTrips, Context context, LogbookSynchronizationListener listener) {
        syncLogbookForTripAtPos(bearer, validTrips, true, 0, 0, context, nbErrorTrips -> {
            syncLogbookForTripAtPos(bearer, invTrips, false, 0, nbErrorTrips, context, listener::synchronizationFinished);
        });
    }
    
    /**
     * Works as a callback-driven loop: pos is the index to send, and each outcome calls this
     * method again with pos + 1. When pos reaches the list size, the pass ends and the running
     * error count is handed to the listener.
     */
    private void syncLogbookForTripAtPos(String bearer, List<DKTrip> trips, boolean isValid, int pos, int nbErrorTrips, Context context, AllTripSyncListener listener) {
        if (pos >= trips.size()) {
            listener.allTripsSynced(nbErrorTrips);
        } else {
            HashMap<String, String> headerParams = new HashMap<>();
            headerParams.put("Authorization", bearer);
            DKTrip trip = trips.get(pos);
            LogbookRequest request = new LogbookRequest();
            request.setItinId(trip.getItinId());
            // The status sent here is the same value later saved locally: 1 for the valid list and
            // 2 for the invalid list.
            if (isValid) {
                request.setStatus(1);
            }
            else {
                request.setStatus(2);
            }
            request.setUpdateDate(new Date());
            // The identifier is built from the itinerary id and tags both the request and any
            // error log entry for it.
            String updateLogbookTripStatusIdentifier = Constants.Companion.getUpdateLogbookTripStatusIdentifier(request.getItinId());
            PostRequest<LogbookRequest, GenericResponse> postRequest = new PostRequest<>(updateLogbookTripStatusIdentifier, "https://api.tripservice.example/v2/itinerary/logbook", GenericResponse.class, logbookResponse -> {
                // A response with a false status counts as a failure: the local database is left
                // unchanged, but the loop still moves to the next trip, so one rejection never
                // stops the pass.
                if (logbookResponse.isStatus()) {
                    if (isValid) {
                        saveLogbookStatus(trip.getItinId(), 1);
                    }
                    else {
                        saveLogbookStatus(trip.getItinId(), 2);
                    }
                    syncLogbookForTripAtPos(bearer, trips, isValid, pos + 1, nbErrorTrips, context, listener);
                } else {
                    syncLogbookForTripAtPos(bearer, trips, isValid, pos + 1, nbErrorTrips + 1, context, listener);
                }
            }, error -> {
                ConstantsKt.writeErrorLog(updateLogbookTripStatusIdentifier, error);
                syncLogbookForTripAtPos(bearer, trips, isValid, pos + 1, nbErrorTrips + 1, context, listener);
            }, request, headerParams);
            VolleyManager.getInstance(context).addToRequestQueue(postRequest);
        }
    }
    
    /**
     * Reports 0 when the server accepts the change and the local record is updated, and 1 on
     * either rejection or error.
     */
    public void changeTripStatus(String bearer, String itinId, int status, Context context, LogbookSynchronizationListener listener) {
        HashMap<String, String> headerParams = new HashMap<>();
        headerParams.put("Authorization", bearer);
        LogbookRequest request = new LogbookRequest();
        request.setItinId(itinId);
        request.setStatus(status);
        request.setUpdateDate(new Date());
        String updateLogbookTripStatusIdentifier = Constants.Companion.getUpdateLogbookTripStatusIdentifier(request.getItinId());
        PostRequest<LogbookRequest, GenericResponse> postRequest = new PostRequest<>(updateLogbookTripStatusIdentifier, "https://api.tripservice.example/v2/itinerary/logbook", GenericResponse.class, logbookResponse -> {
            if (logbookResponse.isStatus()) {
                saveLogbookStatus(itinId, status);
                listener.synchronizationFinished(0);
            } else {
                listener.synchronizationFinished(1);
            }
        }, error -> {
            ConstantsKt.writeErrorLog(updateLogbookTripStatusIdentifier, error);
            listener.synchronizationFinished(1);
        }, request, headerParams);
        VolleyManager.getInstance(context).addToRequestQueue(postRequest);
    }
    
    /**
     * Looks up the local trip by itinerary id and replaces its logbook with the given status,
     * stamped with the current time. If no local trip matches, nothing is written and no error is
     * raised.
     */
    public void saveLogbookStatus(String itinId, int status) {
        DBTrip trip = DriveKitDriverData.INSTANCE.tripsQuery().whereEqualTo("itinId", itinId)
                .queryOne().executeOne();
        if (trip != null) {
            trip.setLogbook(new Logbook(status, new Date()));
            DbTripAccess.INSTANCE.updateTrip(trip);
        }
    }
    
}
