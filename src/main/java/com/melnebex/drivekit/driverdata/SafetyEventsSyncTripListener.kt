/*
 * Adds a safety-events step to a trip query. When a trip arrives and its stored record is not yet
 * marked as having safety events, a GET for them is queued and the caller's answer waits for that
 * request. The nested callback then unregisters the request, forwards the trip and marks the
 * stored record as synced. In every other case the original status and trip pass straight through.
 */
package com.melnebex.drivekit.driverdata

import com.melnebex.drivekit.core.DriveKit
import com.melnebex.drivekit.core.networking.Method
import com.melnebex.drivekit.core.networking.NetworkingTaskManager
import com.melnebex.drivekit.core.networking.RequestListener
import com.melnebex.drivekit.databaseutils.entity.DBTrip
import com.melnebex.drivekit.databaseutils.entity.Trip
import com.melnebex.drivekit.dbtripaccess.DbTripAccess
import com.melnebex.drivekit.driverdata.trip.SafetyEventsRequestListener
import com.melnebex.drivekit.driverdata.trip.TripCallback
import com.melnebex.drivekit.driverdata.trip.TripQueryListener
import com.melnebex.drivekit.driverdata.trip.TripsSyncStatus

internal class SafetyEventsSyncTripListener(private val itinId: String, private val listener: TripQueryListener) :
    TripQueryListener {
    override fun onResponse(
        status: TripsSyncStatus,
        trip: Trip?
    ) {
        if(trip != null){
            // The database record, not the received trip, decides whether the extra fetch is
            // needed, and a trip missing from the database skips it.
            val dbTrip = DbTripAccess.findTrip(itinId).executeOne()
            if(dbTrip != null && !dbTrip.safetyEventsSynced) {
                val safetyEventsSyncListener = SafetyEventsRequestListener(
                        itinId,
                        SafetyEventsTripListener(
                                itinId,
                                listener,
                                status,
                                dbTrip
                        )
                )
                // The listener is registered under the same key that the request uses and that
                // SafetyEventsTripListener later unregisters, so the three strings must stay
                // identical.
                NetworkingTaskManager.apply {
                    registerRequestListener(
                            "drivekit-get-safety-events-$itinId",
                            safetyEventsSyncListener as RequestListener<Any>
                    )
                    addRequest(
                            Method.GET,
                            "${DriveKit.config.baseUrl}/v2/drivekit/driver/trips/$itinId/safetyEvents",
                            "drivekit-get-safety-events-$itinId",
                            null,
                            null,
                            null,
                            true
                    )
                }
            }
            else{
                // The trip is already synced or not stored, so the caller is answered at once with
                // the received status and trip.
                listener.onResponse(
                        status,
                        trip
                )
            }
        }
        else{
            listener.onResponse(
                status,
                null
            )
        }
    }

    internal class SafetyEventsTripListener(private val itinId: String,
                                            private val listener: TripQueryListener,
                                            private val status: TripsSyncStatus,
                                            private val dbTrip: DBTrip
    ): TripCallback {
        override fun onResult(trip: Trip?) {
            NetworkingTaskManager.unregisterRequestListener(
                "drivekit-get-safety-events-$itinId"
            )
            if(trip != null){
                listener.onResponse(
                        status,
                        trip
                )
                // The synced flag is set only on success and only after the caller is notified, so
                // after a failed fetch the check above still sees it unsynced and queues the
                // request again on the next query.
                dbTrip.apply {
                    this.safetyEventsSynced = true
                    DbTripAccess.updateTrip(this)
                }
            }
            else{
                // On failure the original status is replaced, and the caller gets whatever trip
                // the database holds, which may be null.
                val status = TripsSyncStatus.FAILED_TO_SYNC_SAFETY_EVENTS
                listener.onResponse(
                    status,
                    DbTripAccess.findTrip(itinId).executeOneTrip()?.toTrip()
                )
            }
        }
    }
}
