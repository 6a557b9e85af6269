package com.melnebex.drivekit.driverdata

import android.content.Context
import com.melnebex.drivekit.core.DriveKit
import com.melnebex.drivekit.core.DriveKitListenerManager
import com.melnebex.drivekit.core.DriveKitLog
import com.melnebex.drivekit.core.DriveKitSharedPreferencesUtils
import com.melnebex.drivekit.core.SynchronizationType
import com.melnebex.drivekit.core.driver.UpdateUserIdStatus
import com.melnebex.drivekit.core.driver.deletion.DeleteAccountStatus
import com.melnebex.drivekit.core.geocoder.CheckReverseGeocodeListener
import com.melnebex.drivekit.core.geocoder.DKAddress
import com.melnebex.drivekit.core.geocoder.DKLocation
import com.melnebex.drivekit.core.geocoder.ReverseGeocoder
import com.melnebex.drivekit.core.networking.DriveKitListener
import com.melnebex.drivekit.core.networking.Method
import com.melnebex.drivekit.core.networking.NetworkingTaskManager
import com.melnebex.drivekit.core.networking.RequestError
import com.melnebex.drivekit.core.networking.RequestListener
import com.melnebex.drivekit.databaseutils.ExecutableQuery
import com.melnebex.drivekit.databaseutils.ExecutableQueryOne
import com.melnebex.drivekit.databaseutils.WhereReference
import com.melnebex.drivekit.databaseutils.entity.DBTrip
import com.melnebex.drivekit.databaseutils.entity.DKPeriod
import com.melnebex.drivekit.databaseutils.entity.DKRawTimeline
import com.melnebex.drivekit.databaseutils.entity.ManualTrip
import com.melnebex.drivekit.databaseutils.entity.Route
import com.melnebex.drivekit.databaseutils.entity.Synthesis
import com.melnebex.drivekit.databaseutils.entity.TransportationMode
import com.melnebex.drivekit.databaseutils.entity.TransportationMode.CAR
import com.melnebex.drivekit.databaseutils.entity.TransportationMode.MOTO
import com.melnebex.drivekit.databaseutils.entity.TransportationMode.TRUCK
import com.melnebex.drivekit.databaseutils.entity.TransportationMode.UNKNOWN
import com.melnebex.drivekit.databaseutils.entity.Trip
import com.melnebex.drivekit.databaseutils.entity.TripAdvice
import com.melnebex.drivekit.databaseutils.entity.toTrips
import com.melnebex.drivekit.dbtripaccess.DbTripAccess
import com.melnebex.drivekit.driverdata.DriverDataUrls.COMMUNITY_STATISTICS_URL
import com.melnebex.drivekit.driverdata.DriverDataUrls.MANUAL_TRIPS_URL
import com.melnebex.drivekit.driverdata.DriverDataUrls.MANUAL_TRIP_URL
import com.melnebex.drivekit.driverdata.DriverDataUrls.PROFILE_URL
import com.melnebex.drivekit.driverdata.DriverDataUrls.SYNTHESIS_URL
import com.melnebex.drivekit.driverdata.DriverDataUrls.TIMELINE_URL
import com.melnebex.drivekit.driverdata.DriverDataUrls.TRIPS_URL
import com.melnebex.drivekit.driverdata.community.statistics.CommunityStatisticsCache
import com.melnebex.drivekit.driverdata.community.statistics.CommunityStatisticsStatus
import com.melnebex.drivekit.driverdata.community.statistics.CommunityStatisticsSyncHandler
import com.melnebex.drivekit.driverdata.community.statistics.CommunityStatisticsSyncRequestListener
import com.melnebex.drivekit.driverdata.community.statistics.DKCommunityStatistics
import com.melnebex.drivekit.driverdata.driverprofile.DKDriverProfile
import com.melnebex.drivekit.driverdata.driverprofile.DKDriverProfileStatus
import com.melnebex.drivekit.driverdata.driverprofile.DriverProfileSyncListener
import com.melnebex.drivekit.driverdata.synthesis.SynthesisQueryListener
import com.melnebex.drivekit.driverdata.synthesis.SynthesisStatus
import com.melnebex.drivekit.driverdata.synthesis.SynthesisSyncListener
import com.melnebex.drivekit.driverdata.timeline.DKDriverTimeline
import com.melnebex.drivekit.driverdata.timeline.TimelineQueryListener
import com.melnebex.drivekit.driverdata.timeline.TimelineResponseListener
import com.melnebex.drivekit.driverdata.timeline.TimelineSyncStatus
import com.melnebex.drivekit.driverdata.trip.ConditionDataRequest
import com.melnebex.drivekit.driverdata.trip.EvaluationDataRequest
import com.melnebex.drivekit.driverdata.trip.InformationDataRequest
import com.melnebex.drivekit.driverdata.trip.ManeuverDataRequest
import com.melnebex.drivekit.driverdata.trip.ManualTripDataRequest
import com.melnebex.drivekit.driverdata.trip.RouteQueryListener
import com.melnebex.drivekit.driverdata.trip.RouteStatus
import com.melnebex.drivekit.driverdata.trip.TransportationModeQueryListener
import com.melnebex.drivekit.driverdata.trip.TransportationModeUpdateStatus
import com.melnebex.drivekit.driverdata.trip.TripAdviceFeedbackQueryListener
import com.melnebex.drivekit.driverdata.trip.TripCitiesQueryListener
import com.melnebex.drivekit.driverdata.trip.TripDeleteQueryListener
import com.melnebex.drivekit.driverdata.trip.TripQueryListener
import com.melnebex.drivekit.driverdata.trip.TripsQueryListener
import com.melnebex.drivekit.driverdata.trip.TripsSyncStatus
import com.melnebex.drivekit.driverdata.trip.TripAdviceFeedbackRequestListener
import com.melnebex.drivekit.driverdata.trip.TripAdviceFeedbackRequest
import com.melnebex.drivekit.driverdata.trip.TripCitiesRequest
import com.melnebex.drivekit.driverdata.trip.TripCitiesRequestListener
import com.melnebex.drivekit.driverdata.trip.TripDeleteRequestListener
import com.melnebex.drivekit.driverdata.trip.TripSyncListener
import com.melnebex.drivekit.driverdata.trip.RouteRequestListener
import com.melnebex.drivekit.driverdata.trip.autotrip.AutoTripEditEvaluationQueryListener
import com.melnebex.drivekit.driverdata.trip.autotrip.AutoTripEditManeuverQueryListener
import com.melnebex.drivekit.driverdata.trip.autotrip.EditEvaluationRequestListener
import com.melnebex.drivekit.driverdata.trip.autotrip.EditManeuverRequestListener
import com.melnebex.drivekit.driverdata.trip.manualtrip.CreateManualTripListener
import com.melnebex.drivekit.driverdata.trip.manualtrip.DeleteManualTripListener
import com.melnebex.drivekit.driverdata.trip.manualtrip.EditConditionDataListener
import com.melnebex.drivekit.driverdata.trip.manualtrip.EditEvaluationDataListener
import com.melnebex.drivekit.driverdata.trip.manualtrip.ManualTripCreateQueryListener
import com.melnebex.drivekit.driverdata.trip.manualtrip.ManualTripDeleteQueryListener
import com.melnebex.drivekit.driverdata.trip.manualtrip.ManualTripEditConditionQueryListener
import com.melnebex.drivekit.driverdata.trip.manualtrip.ManualTripEditEvaluationQueryListener
import com.melnebex.drivekit.driverdata.trip.manualtrip.ManualTripEditInformationQueryListener
import com.melnebex.drivekit.driverdata.trip.manualtrip.ManualTripEditManeuverQueryListener
import com.melnebex.drivekit.driverdata.trip.manualtrip.ManualTripInformationEditListener
import com.melnebex.drivekit.driverdata.trip.manualtrip.ManualTripManeuverEditListener
import com.melnebex.drivekit.driverdata.trip.manualtrip.ManualTripSyncListener
import com.melnebex.drivekit.driverdata.trip.manualtrip.ManualTripSyncQueryListener
import com.melnebex.drivekit.driverdata.trip.manualtrip.ManualTripsSyncStatus
import com.melnebex.drivekit.driverdata.trip.transportationMode.TransportationModeDeclaration
import com.melnebex.drivekit.driverdata.trip.transportationMode.TransportationModeDeclareListener
import com.melnebex.drivekit.driverdata.trip.transportationMode.TransportationModeUpdateDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

object DriveKitDriverData : DriveKitListener {

    private var isInitialized = false

    /**
     * SupervisorJob keeps one failing child coroutine from cancelling the others in this shared
     * scope. Main.immediate runs work at once when already on the main thread instead of
     * re-posting it.
     */
    internal val coroutineScope = CoroutineScope(Dispatchers.Main.immediate + SupervisorJob())

    internal val tripSyncRequestListener = TripSyncListener()
    internal val manualTripSyncRequestListener = ManualTripSyncListener()
    internal val requestSyncTimelineListener = TimelineResponseListener()
    internal val requestSyncSynthesisListener = SynthesisSyncListener()
    internal val requestSyncDriverProfileListener = DriverProfileSyncListener()

    /**
     * Initialize the DriverData module and register its synchronization listeners
     */
    @Suppress("UNCHECKED_CAST")
    fun initialize() {
        // This checks that the core DriveKit is initialized before the module does anything.
        DriveKit.checkInitialization()
        // Only the log message depends on isInitialized. The DriveKit listener, the migration and
        // the request listeners are registered again on every call, not just the first.
        val message = if (isInitialized) {
            "The module has already been initialized"
        } else {
            isInitialized = true
            "Initialization"
        }
        DriveKitLog.i("DriveKit Driver Data", message)
        DriveKitListenerManager.addListener(this)
        // Migration runs before the sync listeners are registered. Any stale last-update date or
        // timeline cache is handled before this module's sync requests can be served.
        manageMigration()
        // registerRequestListener takes RequestListener<Any>, hence the unchecked casts. Each task
        // id here must match the id passed to addRequest by the matching sync method, or responses
        // find no listener.
        NetworkingTaskManager.registerRequestListener(
            "drive-kit-trip-sync-id",
            tripSyncRequestListener as RequestListener<Any>)
        NetworkingTaskManager.registerRequestListener(
            "drive-kit-manual-trip-sync-id",
            manualTripSyncRequestListener)
        NetworkingTaskManager.registerRequestListener(
            "drivekit-timeline-sync-id",
            requestSyncTimelineListener as RequestListener<Any>)
        NetworkingTaskManager.registerRequestListener(
            "drivekit-driver-synthesis-id",
            requestSyncSynthesisListener)
        NetworkingTaskManager.registerRequestListener(
            "drivekit-driverProfile-sync-id",
            requestSyncDriverProfileListener)
    }

    /**
     * To know if the DriverData module has been has configured
     */
    fun isConfigured() = DriveKit.isConfigured()

    private fun manageMigration() {
        // The stored version defaults to 0 when absent, so a fresh install runs every step. The
        // steps are cumulative: from version 2, both the trip date reset and the timeline cleanup
        // run; from version 3, only the cleanup runs.
        val currentModuleVersion = 4
        val moduleVersion = DriveKitSharedPreferencesUtils.getInt("drivekit-driver-data-internal-version-pref", 0)

        if (moduleVersion != currentModuleVersion) {
            DriveKitLog.i("DriveKit Driver Data", "Migrate module from version $moduleVersion to $currentModuleVersion")

            // The new version is written before the steps run. Each upgrade's steps therefore run
            // at most once, even if a step does not complete.
            DriveKitSharedPreferencesUtils.setInt("drivekit-driver-data-internal-version-pref", currentModuleVersion)

            if (moduleVersion < 3) {
                // Reset last update date of trips
                DriveKitSharedPreferencesUtils.setLong("drivekit-trips-last-update-date",0)
            }
            if (moduleVersion < 4) {
                // Remove timelines cache
                DriveKitSharedPreferencesUtils.remove("drivekit-week-timeline-pref")
                // The timeline caches are removed one key at a time here, while reset removes them
                // in a single list call.
                DriveKitSharedPreferencesUtils.remove("drivekit-month-timeline-pref")
                DriveKitSharedPreferencesUtils.remove("drivekit-year-timeline-pref")
            }
        }
    }

    // region Trips ---------------------------------------------------------------------------------------------------

    /**
     * Synchronise the trips from the server and return a result depending on the SynchronizationType
     *
     * @param query the query wanted by the user.
     * @param listener Usually trip list. Maybe null depending on the status.
     */
    fun executeTripsQuery(query: ExecutableQuery<DBTrip>, listener: TripsQueryListener) {
        executeTripsQuery(query, listener, SynchronizationType.DEFAULT)
    }

    /**
     * Return a result depending on the SynchronizationType
     *
     * @param query the query wanted by the user.
     * @param listener Usually trip list. Maybe null depending on the status.
     * @param type MANDATORY the synchronisation type you want
     */
    fun executeTripsQuery(
        query: ExecutableQuery<DBTrip>,
        listener: TripsQueryListener,
        type: SynchronizationType = SynchronizationType.DEFAULT) {

        when (type) {
            // One callback slot is shared by every trip list query and every single-trip query. A
            // non-null callback is taken to mean a sync request is already pending. In that case
            // only the callback is swapped and no second request is sent, so only the latest
            // caller's query and listener receive the result. An earlier caller whose callback was
            // replaced is never notified.
            SynchronizationType.DEFAULT -> {
                // Replace existing listener
                val wasNull = tripSyncRequestListener.callback == null
                tripSyncRequestListener.callback = TripsSyncRequestListener(query, listener)

                // Send new request only if there was no request before
                if (wasNull) {
                    // lastupdate carries the stored date of the last trip sync as a string. The
                    // same request shape is built by the single-trip query, so both stay
                    // interchangeable on the shared task id.
                    val params: HashMap<String, String> = hashMapOf()
                    params["lastupdate"] = DriveKitSharedPreferencesUtils.getLong("drivekit-trips-last-update-date").toString()
                    params["version"] = "1"
                    // Trip sync is the only request in this module that passes extra arguments
                    // after the body, ending with 60000. All other requests stop after the
                    // boolean.
                    NetworkingTaskManager.addRequest(
                        Method.GET,
                        TRIPS_URL,
                        "drive-kit-trip-sync-id",
                        null,
                        params,
                        null,
                        true,
                        null,
                        60000)
                }
            }

            // CACHE answers synchronously from the local database without touching the callback
            // slot. A pending DEFAULT request is therefore unaffected.
            SynchronizationType.CACHE -> {
                // Get data from local DB
                listener.onResponse(TripsSyncStatus.CACHE_DATA_ONLY, query.executeTrips().toTrips())
            }
        }
    }

    /**
     * Helper to override executeTripsQuery method and use job to get
     * trip list with filters order by date ASC
     *
     * @param listener [TripsQueryListener] provides list of trips filtered
     * @param transportationModes MANDATORY By default UNKNOWN, CAR, MOTO and TRUCK. Indicates transport modes wanted
     * @param type MANDATORY the synchronisation type you want
     */
    fun getTripsOrderByDateAsc(
        listener: TripsQueryListener,
        type: SynchronizationType = SynchronizationType.DEFAULT,
        transportationModes: List<TransportationMode> = listOf(UNKNOWN, CAR, MOTO, TRUCK)) {
            // By default only UNKNOWN, CAR, MOTO and TRUCK trips are returned. Other
            // transportation modes need an explicit list.
            executeTripsQuery(DbTripAccess.findTripsOrderByDateAsc(transportationModes), listener, type)
    }

    /**
     * Helper to override executeTripsQuery method and use job to get
     * trip list with filters order by date ASC
     *
     * @param listener [TripsQueryListener] provides list of trips filtered
     * @param type MANDATORY the synchronisation type you want
     */
    fun getTripsOrderByDateAsc(listener: TripsQueryListener, type: SynchronizationType) {
         getTripsOrderByDateAsc(listener, type, listOf(UNKNOWN, CAR, MOTO, TRUCK))
    }

    /**
     * Helper to override executeTripsQuery method and use job to get
     * trip list with filters order by date ASC
     *
     * @param listener [TripsQueryListener] provides list of trips filtered
     */
    fun getTripsOrderByDateAsc(listener: TripsQueryListener) {
        getTripsOrderByDateAsc(listener, SynchronizationType.DEFAULT, listOf(UNKNOWN, CAR, MOTO, TRUCK))
    }

    /**
     * Helper to override executeTripsQuery method and use job to get
     * trip list with filters order by date DESC
     *
     * @param listener [TripsQueryListener] provides list of trips filtered
     * @param transportationModes MANDATORY By default UNKNOWN, CAR, MOTO and TRUCK. Indicates transport modes wanted
     * @param type MANDATORY the synchronisation type you want
     */
    fun getTripsOrderByDateDesc(
        listener: TripsQueryListener,
        type: SynchronizationType = SynchronizationType.DEFAULT,
        transportationModes: List<TransportationMode> = listOf(UNKNOWN, CAR, MOTO, TRUCK)) {
            executeTripsQuery(DbTripAccess.findTripsOrderByDateDesc(transportationModes), listener, type)
    }

    /**
     * Helper to override executeTripsQuery method and use job to get
     * trip list with filters order by date DESC
     *
     * @param listener [TripsQueryListener] provides list of trips filtered
     * @param type MANDATORY the synchronisation type you want
     */
    fun getTripsOrderByDateDesc(listener: TripsQueryListener, type: SynchronizationType) {
        getTripsOrderByDateDesc(listener, type, listOf(UNKNOWN, CAR, MOTO, TRUCK))
    }

    /**
     * Helper to override executeTripsQuery method and use job to get
     * trip list with filters order by date DESC
     *
     * @param listener [TripsQueryListener] provides list of trips filtered
     */
    fun getTripsOrderByDateDesc(listener: TripsQueryListener) {
        getTripsOrderByDateDesc(listener, SynchronizationType.DEFAULT, listOf(UNKNOWN, CAR, MOTO, TRUCK))
    }

    // endregion Trips ------------------------------------------------------------------------------------------------

    // region Trip ----------------------------------------------------------------------------------------------------

    /**
     * Synchronise the trip from the server and return a result depending on the SynchronizationType
     *
     * @param query the query wanted by the user.
     * @param listener Usually the TripAdapter. Maybe null depending on the status.
     */
    fun executeTripQuery(query: ExecutableQueryOne<DBTrip>, listener: TripQueryListener) {
        // Call implementation with default SynchronisationType
        executeTripQuery(query, listener, SynchronizationType.DEFAULT)
    }

    /**
     * Return a result depending on the SynchronizationType
     *
     * @param query the query wanted by the user.
     * @param listener Usually the TripAdapter. Maybe null depending on the status.
     * @param type MANDATORY the synchronisation type you want
     */
    fun executeTripQuery(query: ExecutableQueryOne<DBTrip>,
                         listener: TripQueryListener,
                         type: SynchronizationType = SynchronizationType.DEFAULT) {
        when (type) {
            // This uses the same tripSyncRequestListener slot as executeTripsQuery. A single-trip
            // query issued while a list sync is pending replaces the list callback, and the
            // reverse also holds; whichever was set last receives the response.
            SynchronizationType.DEFAULT -> {
                // Replace existing listener
                val wasNull = tripSyncRequestListener.callback == null
                tripSyncRequestListener.callback = TripSyncOneRequestListener(query, listener)

                // Send new request only if there was no request before
                if (wasNull) {
                    val params: HashMap<String, String> = hashMapOf()
                    params["lastupdate"] = DriveKitSharedPreferencesUtils.getLong("drivekit-trips-last-update-date").toString()
                    params["version"] = "1"
                    NetworkingTaskManager.addRequest(
                        Method.GET,
                        TRIPS_URL,
                        "drive-kit-trip-sync-id",
                        null,
                        params,
                        null,
                        true,
                        null,
                        60000)
                }
            }

            // When no trip matches the query, the listener receives CACHE_DATA_ONLY with a null
            // trip.
            SynchronizationType.CACHE -> {
                // Get data from local DB
                listener.onResponse(TripsSyncStatus.CACHE_DATA_ONLY, query.executeOneTrip()?.toTrip())
            }
        }
    }

    /**
     * Get a manual trip from the local database
     *
     * @param tripId MANDATORY the tripId of the manual trip to get
     */
    fun getManualTrip(tripId: String): ManualTrip? {
        // This is a local lookup only and returns null when no manual trip with this tripId is
        // stored.
        return manualTripsQuery().whereEqualTo("tripId", tripId).queryOne().executeOne()
    }

    /**
     * Delete an existing manualTrip with the tripId
     *
     * @param tripId the tripId to delete
     * @param listener [ManualTripDeleteQueryListener] providing status of the request
     */
    fun deleteManualTrip(tripId: String, listener: ManualTripDeleteQueryListener) {
        // The task id includes tripId, so deleting different trips concurrently keeps their
        // listeners apart.
        val taskId = "drive-kit-manual-trip-delete-$tripId"
        NetworkingTaskManager.registerRequestListener(
            taskId,
            DeleteManualTripListener(tripId, ManualTripDeleteRequestListener(tripId, listener)) as RequestListener<Any>
        )
        NetworkingTaskManager.addRequest(
            Method.DELETE,
            "${DriveKit.config.baseUrl}/v2/drivekit/driver/manualtrips/$tripId",
            taskId,
            null,
            null,
            null,
            true)
    }

    /**
     * create a ManualTrip
     *
     * @param tripDataRequest the dataRequest to create the manualTrip
     * @param listener [ManualTripCreateQueryListener] providing status and the new created ManualTrip
     */
    fun createManualTrip(tripDataRequest: ManualTripDataRequest,
                         listener: ManualTripCreateQueryListener) {
        // All manual trip creations share one fixed task id, unlike deletes and edits, whose ids
        // include the trip id. A second create started before the first completes registers its
        // listener under that same id.
        val taskId = "drive-kit-manual-trip-create-id"
        NetworkingTaskManager.registerRequestListener(
            taskId,
            CreateManualTripListener(tripDataRequest, ManualTripCreateListenerAdapter(listener))
        )
        NetworkingTaskManager.addRequest(
            Method.POST,
            MANUAL_TRIP_URL,
            taskId,
            null,
            null,
            tripDataRequest,
            true)
    }

    /**
     * Helper to override executeManualTripsQuery method and use job to get
     * manual trip list ordered by date DESC
     *
     * @param listener [ManualTripSyncQueryListener] provides status and list of manual trips filtered
     */
    fun getManualTrips(listener: ManualTripSyncQueryListener) {
        getManualTrips(listener, false)
    }

    /**
     * Helper to override executeManualTripsQuery method and use job to get
     * manual trip list
     *
     * @param listener [ManualTripSyncQueryListener] provides status and list of manual trips filtered
     * @param orderByDateAsc if true order by date ASC else order by date DESC
     */
    fun getManualTrips(listener: ManualTripSyncQueryListener, orderByDateAsc: Boolean) {
        getManualTrips(listener, orderByDateAsc, SynchronizationType.DEFAULT)
    }

    /**
     * Helper to override executeManualTripsQuery method and use job to get
     * manual trip list
     *
     * @param listener [ManualTripSyncQueryListener] provides status and list of manual trips filtered
     * @param orderByDateAsc if true order by date ASC else order by date DESC
     * @param type MANDATORY the synchronisation type you want
     */
    fun getManualTrips(
        listener: ManualTripSyncQueryListener,
        orderByDateAsc: Boolean = false,
        type: SynchronizationType = SynchronizationType.DEFAULT
    ) {
        // When no order is given, trips come back newest first (orderByDateAsc defaults to false).
        val query = DbTripAccess.findManualTripsOrderByDate(orderByDateAsc)
        executeManualTripsQuery(query, listener, type)
    }

    /**
     * Helper to access to manual trips data with a default query
     */
    fun manualTripsQuery(): WhereReference<ManualTrip> {
        return DbTripAccess.manualTripsQuery()
    }

    /**
     * Synchronise the manual trips from the server and return a result depending on the SynchronizationType
     *
     * @param query the query wanted by the user.
     * @param listener [ManualTripSyncQueryListener] provides status and list of manual trips filtered
     */
    fun executeManualTripsQuery(query: ExecutableQuery<ManualTrip>, listener: ManualTripSyncQueryListener) {
        executeManualTripsQuery(query, listener, SynchronizationType.DEFAULT)
    }

    /**
     * Synchronise the manual trips from the server and return a result depending on the SynchronizationType
     *
     * @param query the query wanted by the user.
     * @param listener [ManualTripSyncQueryListener] provides status and list of manual trips filtered
     * @param type MANDATORY the synchronisation type you want
     */
    fun executeManualTripsQuery(query: ExecutableQuery<ManualTrip>,
                                listener: ManualTripSyncQueryListener,
                                type: SynchronizationType = SynchronizationType.DEFAULT) {
        when (type) {
            // Manual trips coalesce on their own listener slot and task id, so a manual trip sync
            // never replaces an automatic trip sync callback or the reverse.
            SynchronizationType.DEFAULT -> {
                // Replace existing listener
                val wasNull = manualTripSyncRequestListener.callback == null
                manualTripSyncRequestListener.callback = ManualTripsSyncRequestListener(query, listener)

                // Send new request only if there was no request before
                if (wasNull) {
                    val params: HashMap<String, String> = hashMapOf()
                    // Manual trips keep their own last-update key, separate from automatic trips,
                    // and send no version parameter.
                    params["lastupdate"] = DriveKitSharedPreferencesUtils.getLong("drivekit-manual-trips-last-update-date").toString()
                    NetworkingTaskManager.addRequest(
                        Method.GET,
                        MANUAL_TRIPS_URL,
                        "drive-kit-manual-trip-sync-id",
                        null,
                        params,
                        null,
                        true)
                }
            }

            SynchronizationType.CACHE -> {
                // Get data from local DB
                listener.onResponse(ManualTripsSyncStatus.CACHE_DATA_ONLY, query.execute())
            }
            else -> { /* do nothing */ }
        }
    }

    /**
     * Declare transportation mode of an itineraryId
     *
     * @param itinId to edit
     * @param mode of transportation
     * @param passenger if the driver was a passenger
     * @param comment to leave for the transportationMode. Maximum size is 120
     * @param listener when request is finished
     */
    fun declareTransportationMode(itinId: String,
                                  mode: TransportationMode,
                                  passenger: Boolean = false,
                                  comment: String?,
                                  listener: TransportationModeQueryListener) {
        val transportationModeDeclarationLambda = TransportationModeDeclaration(
            itinId,
            mode,
            passenger,
            comment,
            TransportationModeListenerWrapper(listener))

        val declarationComment = transportationModeDeclarationLambda.comment
        // Comments longer than 120 characters are rejected locally with COMMENT_TOO_LONG and no
        // request is sent. Exactly 120 characters, or a null comment, is accepted.
        if (declarationComment != null && declarationComment.length > 120) {
            transportationModeDeclarationLambda.listener.onResponse(TransportationModeUpdateStatus.COMMENT_TOO_LONG)
        } else {
            // The task id depends only on itinId. Two declarations for the same trip share one
            // registered listener id.
            val taskId = "drivekit-transportation-mode-${transportationModeDeclarationLambda.itinId}"
            NetworkingTaskManager.registerRequestListener(
                taskId,
                TransportationModeDeclareListener(
                    TransportationModeUpdateDispatcher(transportationModeDeclarationLambda)))
            NetworkingTaskManager.addRequest(
                Method.POST,
                DriveKit.config.baseUrl
                        + "/v2/drivekit/driver/trips/" + transportationModeDeclarationLambda.itinId
                        + "/transportationMode",
                taskId,
                null,
                null,
                transportationModeDeclarationLambda.request,
                true)
        }
    }

    /**
     * Edit trip adavice of an itinypId
     *
     * @param itinId itinId of the trip
     * @param adviceId adviceId of the trip for advice sdk
     * @param evaluation of the trip advice
     * @param feedback of the trip advice
     * @param comment of the user for the selected feedback
     * @param listener on the status of the trip advice feedback by sending to the server
     */
    fun sendTripAdviceFeedback(itinId: String,
                               adviceId: String,
                               evaluation: Int,
                               feedback: Int = 0,
                               comment: String? = null,
                               listener: TripAdviceFeedbackQueryListener) {

        // The feedback defaults to 0 and the comment to null when the shorter overloads are used.
        val tripAdviceFeedbackLambda = TripAdviceFeedbackSyncListener(
            itinId, adviceId, listener, evaluation, feedback, comment)

        // The task id combines itinId and adviceId, but the URL identifies only the advice. itinId
        // is sent in the request body.
        val taskId = "drivekit-set-trip-feedback-$itinId-$adviceId"
        NetworkingTaskManager.registerRequestListener(
            taskId,
            TripAdviceFeedbackRequestListener(tripAdviceFeedbackLambda) as RequestListener<Any>)
        NetworkingTaskManager.addRequest(
            Method.PUT,
            DriveKit.config.baseUrl
                    + "/v2/drivekit/driver/tripAdvices/" + adviceId
                    + "/feedback",
            taskId,
            null,
            null,
            TripAdviceFeedbackRequest(
                itinId,
                evaluation,
                feedback,
                comment),
            true
        )
    }

    /**
     * Edit trip adavice of an itinypId
     *
     * @param itinId itinId of the trip
     * @param adviceId adviceId of the trip for advice sdk
     * @param evaluation of the trip advice
     * @param feedback of the trip advice
     * @param listener on the status of the trip advice feedback by sending to the server
     */
    fun sendTripAdviceFeedback(itinId: String,
                               adviceId: String,
                               evaluation: Int,
                               feedback: Int,
                               listener: TripAdviceFeedbackQueryListener) {

        sendTripAdviceFeedback(itinId, adviceId, evaluation, feedback, null, listener)
    }

    /**
     * Edit trip adavice of an itinypId
     *
     * @param itinId itinId of the trip
     * @param adviceId adviceId of the trip for advice sdk
     * @param evaluation of the trip advice
     * @param listener on the status of the trip advice feedback by sending to the server
     */
    fun sendTripAdviceFeedback(itinId: String,
                               adviceId: String,
                               evaluation: Int,
                               listener: TripAdviceFeedbackQueryListener) {

        sendTripAdviceFeedback(itinId, adviceId, evaluation, 0, null, listener)
    }

    /**
     * Helper to access to autoTrip trips data with a default query
     */
    fun tripsQuery(): WhereReference<DBTrip> {
        return DbTripAccess.tripsQuery()
    }

    /**
     * Helper to access to trip advices data with a default query
     */
    fun tripAdvicesQuery(): WhereReference<TripAdvice> {
        return DbTripAccess.tripAdvicesQuery()
    }

    /**
     * Helper to override executeTripQuery method and use job to get a Trip
     *
     * @param itinId MANDATORY the trip id to search
     * @param listener [TripQueryListener] provides trip
     */
    fun getTrip(itinId: String, listener: TripQueryListener) {
        // This always reads the local database only (CACHE) and never contacts the server.
        // SafetyEventsSyncTripListener sits between the query and the caller's listener.
        executeTripQuery(DbTripAccess.findTrip(itinId),
            SafetyEventsSyncTripListener(itinId, listener), SynchronizationType.CACHE)
    }

    /**
     * Call trip edit feature which performs the call to update trip information in DriveKit service.
     *
     * @param tripId the tripId of the trip you want to edit. Can't be null
     *
     * @param informationDataRequest the dataRequest to edit the trip. Can't be null
     *
     * @param listener [ManualTripEditInformationQueryListener] the edit query result
     */
    fun editManualTripInformation(tripId: String,
                                informationDataRequest: InformationDataRequest,
                                listener: ManualTripEditInformationQueryListener) {
        // Edit task ids combine tripId with the edited section (information, condition, maneuver
        // or evaluation). Concurrent edits of different sections of one trip therefore have
        // separate listeners.
        val taskId = "drive-kit-manual-trip-edit-$tripId-information"
        NetworkingTaskManager.registerRequestListener(
            taskId,
            ManualTripInformationEditListener(
                tripId, informationDataRequest, ManualTripEditInformationRequestListener(tripId, listener)))
        NetworkingTaskManager.addRequest(
            Method.PUT,
            "${DriveKit.config.baseUrl}/v2/drivekit/driver/manualtrips/$tripId/information",
            taskId,
            null,
            null,
            informationDataRequest,
            true)
    }

    /**
     * Edit the condition of a manual trip
     *
     * @param tripId of the trip to edit
     * @param conditionDataRequest data with the condition edition wanted
     * @param listener [ManualTripEditConditionQueryListener] the edit query result
     */
    fun editManualTripCondition(
        tripId: String,
        conditionDataRequest: ConditionDataRequest,
        listener: ManualTripEditConditionQueryListener
    ) {
        val taskId = "drive-kit-manual-trip-edit-$tripId-condition"
        NetworkingTaskManager.registerRequestListener(
            taskId,
            EditConditionDataListener(
                tripId,
                conditionDataRequest,
                ManualTripEditConditionRequestListener(tripId, listener)
            ) as RequestListener<Any>
        )
        val fullUrl = "${DriveKit.config.baseUrl}/v2/drivekit/driver/manualtrips/$tripId/condition"
        NetworkingTaskManager.addRequest(
            Method.PUT,
            fullUrl,
            taskId,
            null,
            null,
            conditionDataRequest,
            true
        )
    }

    /**
     * Edit the maneuver of a manual trip
     *
     * @param tripId of the trip to edit
     * @param maneuverDataRequest data with the maneuvers edition wanted
     * @param listener [ManualTripEditManeuverQueryListener] the edit query result
     */
    fun editManualTripManeuver(
        tripId: String,
        maneuverDataRequest: ManeuverDataRequest,
        listener: ManualTripEditManeuverQueryListener
    ) {
        val taskId = "drive-kit-manual-trip-edit-$tripId-maneuver"
        NetworkingTaskManager.registerRequestListener(
            taskId,
            ManualTripManeuverEditListener(
                tripId,
                maneuverDataRequest,
                ManualTripEditManeuverRequestListener(tripId, listener)
            )
        )
        val fullUrl = "${DriveKit.config.baseUrl}/v2/drivekit/driver/manualtrips/$tripId/maneuver"
        NetworkingTaskManager.addRequest(
            Method.PUT,
            fullUrl,
            taskId,
            null,
            null,
            maneuverDataRequest,
            true
        )
    }

    /**
     * Edit evaluation data of manual trip
     *
     * @param tripId of the trip to edit
     * @param evaluationDataRequest the safety event to edit
     * @param listener [ManualTripEditEvaluationQueryListener] the edit query result
     */
    fun editManualTripEvaluation(
        tripId: String,
        evaluationDataRequest: EvaluationDataRequest,
        listener: ManualTripEditEvaluationQueryListener
    ) {
        val taskId = "drive-kit-manual-trip-edit-$tripId-evaluation"
        NetworkingTaskManager.registerRequestListener(
            taskId,
            EditEvaluationDataListener(
                tripId,
                evaluationDataRequest,
                ManualTripEditEvaluationRequestListener(tripId, listener)
            ) as RequestListener<Any>
        )
        val fullUrl = "${DriveKit.config.baseUrl}/v2/drivekit/driver/manualtrips/$tripId/evaluation"
        NetworkingTaskManager.addRequest(
            Method.PUT,
            fullUrl,
            taskId,
            null,
            null,
            evaluationDataRequest,
            true
        )
    }

    /**
     * Edit the evaluation of an autotrip trip
     *
     * @param itinId the itinId of the trip you want to edit. Can't be null
     *
     * @param evaluationDataRequest the dataRequest to edit the trip. Can't be null
     *
     * @param listener [AutoTripEditEvaluationQueryListener] the edit query result
     */
    fun editAutoTripEvaluation(itinId: String,
                             evaluationDataRequest: EvaluationDataRequest,
                             listener: AutoTripEditEvaluationQueryListener) {
        // The auto trip ids use the auto-trip prefix and the trips endpoint. This keeps them
        // distinct from manual trip edits that could share the same identifier value.
        val taskId = "drive-kit-auto-trip-edit-$itinId-evaluation"
        NetworkingTaskManager.registerRequestListener(
            taskId,
            EditEvaluationRequestListener(
                itinId, evaluationDataRequest,
                AutoTripEditEvaluationRequestListener(itinId, listener)
            ) as RequestListener<Any>
        )
        NetworkingTaskManager.addRequest(
            Method.PUT,
            "${DriveKit.config.baseUrl}/v2/drivekit/driver/trips/$itinId/evaluation",
            taskId,
            null,
            null,
            evaluationDataRequest,
            true
        )
    }

    /**
     * Edit the maneuver of an autotrip trip
     *
     * @param itinId of the trip to edit
     * @param maneuverDataRequest data with the maneuvers edition wanted
     * @param listener [AutoTripEditManeuverQueryListener] the edit query result
     */
    fun editAutoTripManeuver(itinId: String,
                            maneuverDataRequest: ManeuverDataRequest,
                            listener: AutoTripEditManeuverQueryListener) {
        val taskId = "drive-kit-auto-trip-edit-$itinId-maneuver"
        NetworkingTaskManager.registerRequestListener(
            taskId,
            EditManeuverRequestListener(itinId, maneuverDataRequest,
                AutoTripEditManeuverRequestListener(itinId, listener)) as RequestListener<Any>)
        NetworkingTaskManager.addRequest(
            Method.PUT,
            "${DriveKit.config.baseUrl}/v2/drivekit/driver/trips/$itinId/maneuver",
            taskId,
            null,
            null,
            maneuverDataRequest,
            true
        )
    }

    /**
     * Delete a trip in DriveKit service.
     *
     * @param itinId the itinId of the trip you want to delete. Can't be null
     *
     * @param listener [TripDeleteQueryListener] the delete query result
     */
    fun deleteTrip(itinId: String, listener: TripDeleteQueryListener) {
        val taskId = "drivekit-delete-trip-$itinId"
        NetworkingTaskManager.registerRequestListener(
            taskId,
            TripDeleteRequestListener(TripDeleteResultListener(itinId, listener)) as RequestListener<Any>)
        NetworkingTaskManager.addRequest(
            Method.DELETE,
            DriveKit.config.baseUrl
                    + "/v2/drivekit/driver/trips/" + itinId,
            taskId,
            null,
            null,
            null,
            true)
    }

    /**
     * Send trip cities to enhance geolocated events that occurs.
     *
     * @param itinId itinId of the trip
     * @param departureAddress address from where the trip started
     * @param arrivalAddress address where the trip finished
     * @param listener the user will be noticed when send is done
     */
    fun sendCities(itinId: String,
                   departureAddress: DKAddress,
                   arrivalAddress: DKAddress,
                   listener: TripCitiesQueryListener) {
        val taskId = "drivekit-send-trip-cities-$itinId"
        NetworkingTaskManager.registerRequestListener(
            taskId,
            TripCitiesRequestListener(
                TripCitiesSyncListener(itinId, listener)) as RequestListener<Any>)
        NetworkingTaskManager.addRequest(
            Method.PUT,
            DriveKit.config.baseUrl
                    + "/v2/drivekit/driver/trips/" + itinId
                    + "/cities",
            taskId,
            null,
            null,
            TripCitiesRequest(
                departureAddress.city, departureAddress.address,
                arrivalAddress.city, arrivalAddress.address),
            true)
    }

    /**
     * Checks if trip already have addresses infos (city, street, etc.).
     * If not, then reverse geocode asynchronously.
     *
     * @param context used by the reverse geocoder
     * @param trip to check information
     * @param route needed to create [DKLocation]
     */
    fun checkReverseGeocode(context: Context, trip: Trip?, route: Route?) {
        checkReverseGeocode(context, trip, route, null)
    }

    /**
     * Checks if trip already have addresses infos (city, street, etc.).
     * If not, then reverse geocode asynchronously.
     *
     * @param context used by the reverse geocoder
     * @param trip to check information
     * @param route needed to create [DKLocation]
     * @param listener [CheckReverseGeocodeListener] notified when the check is finished
     */
    fun checkReverseGeocode(context: Context, trip: Trip?, route: Route?, listener: CheckReverseGeocodeListener? = null) {
        // Nothing is geocoded when the trip or route is missing, or when the trip already has its
        // address data. The optional listener is still told the check finished, with false.
        if (trip == null || route == null || !ReverseGeocoder.hasReverseGeocodeNeeded(trip)) {
            listener?.onFinished(false)
            return
        }

        // The first and last route points are taken as departure and arrival, so the route's
        // coordinate lists must not be empty, since first() and last() throw on an empty list.
        // Latitude and longitude are paired by index. A one-point route geocodes the same spot
        // twice.
        val locations = listOf(
            DKLocation(route.latitude.first(), route.longitude.first()),
            DKLocation(route.latitude.last(), route.longitude.last()))

        // Geocoding is asynchronous. ReverseGeocodeTripUpdater receives the two addresses and
        // notifies the listener when it is done.
        ReverseGeocoder.getAddresses(
            context,
            locations,
            ReverseGeocodeTripUpdater(trip, listener))
    }

    /**
     * Asks for route stored in backend. Response will notify a [RouteQueryListener] with [RouteStatus] and nullable [Route].
     *
     * @param itinId of the trip
     * @param listener the status to know the result of the call or the [Route] stored in backend if it exists
     */
    fun getRoute(itinId: String, listener: RouteQueryListener) {
        // A blank itinId, empty or whitespace only, is rejected locally with WRONG_ITINID and a
        // null route, and no request is built.
        if (itinId.isBlank()) {
            listener.onResponse(RouteStatus.WRONG_ITINID, null)
            return
        }

        // The local route is checked first. The return inside let leaves getRoute itself, because
        // let is inline, so the server is asked only when no route with this itinId is stored.
        DbTripAccess.routeQuery().whereEqualTo("itinId", itinId).queryOne().executeOne()?.let { route ->
            listener.onResponse(RouteStatus.NO_ERROR, route)
            return
        }

        val taskId = "drivekit-get-route-$itinId"
        NetworkingTaskManager.registerRequestListener(
            taskId,
            RouteRequestListener(itinId, RouteRetrievedListener(itinId, listener)) as RequestListener<Any>
        )
        NetworkingTaskManager.addRequest(
            Method.GET,
            DriveKit.config.baseUrl + "/v2/drivekit/driver/trips/$itinId/route",
            taskId,
            null,
            null,
            null,
            true)
    }

    // endregion Trip -------------------------------------------------------------------------------------------------

    // region Safety view ---------------------------------------------------------------------------------------------

    /**
     * Synchronize raw timeline from the server for specified periods.
     *
     * @param periods specified periods to be requested
     * @param listener the driver timeline response
     * @param synchronizationType MANDATORY the synchronisation type you want
     */
    @JvmOverloads
    fun getRawTimelines(periods: List<DKPeriod>, listener: TimelineQueryListener, synchronizationType: SynchronizationType = SynchronizationType.DEFAULT) {
        when (synchronizationType) {
            // The timeline sync coalesces the same way as trip sync, keyed on
            // requestSyncTimelineListener.listener being null. When several callers overlap, only
            // the periods and listener of the last caller are used for the response.
            SynchronizationType.DEFAULT -> {
                // Replace listener
                val wasNull = requestSyncTimelineListener.listener == null
                requestSyncTimelineListener.listener = TimelineRequestStatusListener(periods, listener)

                // Send request only if there was no request before
                if (wasNull) {
                    NetworkingTaskManager.addRequest(Method.GET, TIMELINE_URL, "drivekit-timeline-sync-id", null, null, null, true)
                }
            }

            SynchronizationType.CACHE -> {
                // This returns synchronously with no network call. The list holds only the periods
                // that have a stored timeline, in the order given by periods, so it can be shorter
                // than periods or empty.
                listener.onResponse(TimelineSyncStatus.CACHE_DATA_ONLY, getTimelinesPref(periods))
            }

            else -> { /* do nothing */ }
        }
    }

    /**
     * Get the driver timelines for the specified periods
     *
     * @param periods specified periods to be requested
     * @param synchronizationType the synchronisation type you want
     * @param callback the status and the driver timelines
     */
    @JvmOverloads
    fun getDriverTimelines(periods: List<DKPeriod>,
                           synchronizationType: SynchronizationType = SynchronizationType.DEFAULT,
                           callback: (TimelineSyncStatus, List<DKDriverTimeline>) -> Unit) {
        getRawTimelines(periods, TimelineResponseConverter(callback), synchronizationType)
    }

    /**
     * Get the driver synthesis
     *
     * @param listener callback with the result of the request
     * @param synchronizationType MANDATORY the synchronisation type you want
     */
    @JvmOverloads
    fun getSynthesis(listener: SynthesisQueryListener, synchronizationType: SynchronizationType = SynchronizationType.DEFAULT) {
        when (synchronizationType) {
            // The synthesis sync coalesces on requestSyncSynthesisListener.callback. A call made
            // while a request is pending only replaces which listener gets the result.
            SynchronizationType.DEFAULT -> {
                // Replace listener
                val wasNull = requestSyncSynthesisListener.callback == null
                requestSyncSynthesisListener.callback = SynthesisResultListener(listener)

                // Send request only if there was no request before
                if (wasNull) {
                    NetworkingTaskManager.addRequest(Method.GET, SYNTHESIS_URL, "drivekit-driver-synthesis-id", null, null, null, true)
                }
            }

            SynchronizationType.CACHE -> {
                listener.onResponse(SynthesisStatus.CACHE_DATA_ONLY, getSynthesisPref())
            }

            else -> { /* do nothing */ }
        }
    }

    /**
     * Deprecated, has no effect.
     *
     * @param enable ignored value
     */
   @Deprecated(message = "More transportation modes have been managed. The `trainTrip` parameter is not used anymore.", replaceWith = ReplaceWith("Nothing"))
   fun saveTrainTrip(enable: Boolean) {
        // Kept for source compatibility; it only logs the ignored value.
        DriveKitLog.i("DriveKit Driver Data",  "saveTrainTrip() is deprecated : enable $enable value will have no effect")
    }

    // endregion Safety view ------------------------------------------------------------------------------------------

    // region Profile -------------------------------------------------------------------------------------------------

    /**
     * Get [DKDriverProfile] from server
     *
     * @param synchronizationType [SynchronizationType]
     */
    @JvmOverloads
    fun getDriverProfile(synchronizationType: SynchronizationType = SynchronizationType.DEFAULT, callback: (DKDriverProfileStatus, DKDriverProfile?) -> Unit) {
        when (synchronizationType) {
            // The driver profile sync coalesces on resultCallback. Overlapping calls send one
            // request, and only the last callback is invoked.
            SynchronizationType.DEFAULT -> {
                // Replace listener
                val wasNull = requestSyncDriverProfileListener.resultCallback == null
                requestSyncDriverProfileListener.resultCallback = DriverProfileSyncLambda(callback)

                // Send request only if there was no request before
                if (wasNull) {
                    NetworkingTaskManager.addRequest(Method.GET, PROFILE_URL, "drivekit-driverProfile-sync-id", null, null, null, true)
                }
            }

            SynchronizationType.CACHE -> {
                // CACHE always reports SUCCESS, even when no profile has been stored and the value
                // passed is null. Callers must check the profile for null rather than rely on the
                // status.
                callback(DKDriverProfileStatus.SUCCESS, getDriverProfile())
            }

            else -> { /* do nothing */ }
        }
    }

    /**
     * Get [DKCommunityStatistics] from server
     *
     * @param synchronizationType [SynchronizationType]
     */
    @JvmOverloads
    fun getCommunityStatistics(synchronizationType: SynchronizationType = SynchronizationType.DEFAULT,
                               callback: (CommunityStatisticsStatus, DKCommunityStatistics?) -> Unit) {

        // The connection check runs before the switch, so even a CACHE request returns
        // USER_NOT_CONNECTED with null data when no user is connected.
        if (!DriveKit.isUserConnected()) {
            callback(CommunityStatisticsStatus.USER_NOT_CONNECTED, null)
            return
        }

        when (synchronizationType) {
            SynchronizationType.DEFAULT -> {
                // Unlike the other syncs, community statistics are not coalesced. Every DEFAULT
                // call registers a new listener under the same fixed task id and sends its own
                // request.
                NetworkingTaskManager.registerRequestListener(
                    "drivekit-community-statistics-sync-id",
                    CommunityStatisticsSyncRequestListener(CommunityStatisticsSyncHandler(callback)))
                NetworkingTaskManager.addRequest(
                    Method.GET,
                    COMMUNITY_STATISTICS_URL,
                    "drivekit-community-statistics-sync-id",
                    null,
                    null,
                    null,
                    true)
            }

            SynchronizationType.CACHE -> {
                val communityStatistics = CommunityStatisticsCache.getCachedStatistics()
                callback(CommunityStatisticsStatus.CACHE_DATA_ONLY, communityStatistics)
            }

            else -> { /* do nothing */ }
        }
    }

    // endregion Profile ----------------------------------------------------------------------------------------------

    /**
     * Remove local preferences, database content and pending synchronization listeners
     */
    fun reset() {
        // Remove local preferences
        DriveKitSharedPreferencesUtils.remove(listOf("drivekit-trips-last-update-date", "drivekit-manual-trips-last-update-date", "drivekit-synthesis-pref", "drivekit-week-timeline-pref", "drivekit-month-timeline-pref", "drivekit-year-timeline-pref"))
        // The driver profile is stored encrypted, so it must be removed and read with the
        // encrypted variants, unlike synthesis and timelines.
        DriveKitSharedPreferencesUtils.removeEncrypted("drivekit-driver-profile-pref", true)
        DriveKitSharedPreferencesUtils.remove("drivekit-community-statistics-pref", true)

        // Clear database content
        DbTripAccess.reset()

        // Reset listeners
        tripSyncRequestListener.callback = null
        // Clearing these callbacks makes the next DEFAULT query of each kind see null and send a
        // new request, instead of only replacing a callback.
        manualTripSyncRequestListener.callback = null
        requestSyncTimelineListener.listener = null
        requestSyncSynthesisListener.callback = null
        requestSyncDriverProfileListener.resultCallback = null

        DriveKitLog.i("DriveKit Driver Data", "Module has been reset")
    }

    @Deprecated(
        message = "The `getTimelines` method has been renamed to `getRawTimelines`",
        replaceWith = ReplaceWith("getRawTimelines")
    )
    @JvmOverloads
    fun getTimelines(periods: List<DKPeriod> = listOf(DKPeriod.MONTH, DKPeriod.WEEK), listener: TimelineQueryListener, synchronizationType: SynchronizationType = SynchronizationType.DEFAULT) {
        getRawTimelines(periods, listener, synchronizationType)
    }

    @Deprecated(
        message = "The method `saveTimeline` has been renamed to `saveRawTimeline`",
        replaceWith = ReplaceWith("saveRawTimeline")
    )
    internal fun saveTimeline(key: String, timeline: DKRawTimeline) {
        saveRawTimeline(key, timeline)
    }

    // region DriveKitListener implementation

    /**
     * Implementation of [DriveKitListener], you should not call it.
     */
    override fun onConnected() {
        // nothing here
    }

    /**
     * Implementation of [DriveKitListener], you should not call it.
     */
    override fun onDisconnected() {
        // Disconnecting wipes all of this module's preferences, database content and pending
        // callbacks.
        reset()
    }

    /**
     * Implementation of [DriveKitListener], you should not call it.
     */
    override fun userIdUpdateStatus(status: UpdateUserIdStatus, userId: String?) {
        // nothing here
    }

    /**
     * Implementation of [DriveKitListener], you should not call it.
     */
    override fun onAuthenticationError(errorType: RequestError) {
        // nothing here
    }

    /**
     * Implementation of [DriveKitListener], you should not call it.
     */
    override fun onAccountDeleted(status: DeleteAccountStatus) {
        // Local data is kept unless the account deletion succeeded.
        if (status == DeleteAccountStatus.SUCCESS) {
            reset()
        }
    }

    // endregion DriveKitListener implementation

    // region internal

    internal fun saveRawTimeline(key: String, timeline: DKRawTimeline) {
        // The caller chooses the key. Only the three keys mapped in getTimelinesPref are ever read
        // back or removed by reset.
        DriveKitSharedPreferencesUtils.setSerializable(key, timeline)
    }

    internal fun saveDriverProfile(driverProfile: DKDriverProfile) {
        // This is written encrypted, and getDriverProfile reads it back with getEncrypted under
        // the same key.
        DriveKitSharedPreferencesUtils.encrypt("drivekit-driver-profile-pref", driverProfile)
    }

    internal fun saveSynthesis(synthesis: Synthesis) {
        DriveKitSharedPreferencesUtils.setSerializable("drivekit-synthesis-pref", synthesis)
    }

    internal fun getDriverProfile(): DKDriverProfile? {
        return DriveKitSharedPreferencesUtils.getEncrypted("drivekit-driver-profile-pref", DKDriverProfile::class.java)
    }

    internal fun getSynthesisPref(): Synthesis? {
        return DriveKitSharedPreferencesUtils.getSerializable("drivekit-synthesis-pref", Synthesis::class.java)
    }

    fun getTimelinesPref(periods: List<DKPeriod>): MutableList<DKRawTimeline> {
        val timelines = mutableListOf<DKRawTimeline>()
        for (period in periods) {
            // This when is exhaustive over DKPeriod. A new period needs a key here, in the reset
            // key list, and in the migration cleanup so its cache is removed with the others.
            val key = when (period) {
                DKPeriod.WEEK -> "drivekit-week-timeline-pref"
                DKPeriod.MONTH -> "drivekit-month-timeline-pref"
                DKPeriod.YEAR -> "drivekit-year-timeline-pref"
            }

            // The contains check skips keys that were never saved. A stored value that fails to
            // read back as DKRawTimeline is dropped by the null check below instead of being
            // added.
            if (DriveKitSharedPreferencesUtils.contains(key)) {
                DriveKitSharedPreferencesUtils.getSerializable(key, DKRawTimeline::class.java)?.let { timeline ->
                    timelines.add(timeline)
                }
            }
        }
        return timelines
    }

    // endregion internal
}
