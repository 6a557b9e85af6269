/*
 * Loads one trip by itinId, then its route, and keeps the map items that apply to that trip. load
 * filters the built-in and custom map items against the trip, selects the first one and calls
 * onTrip. Only for a found trip does it fetch the route and call onRoute. getAdvice reads the trip
 * and the selected item.
 */
package com.melnebex.drivekit.ui.tripdetail.viewmodel

import com.melnebex.drivekit.core.SynchronizationType
import com.melnebex.drivekit.databaseutils.entity.Route
import com.melnebex.drivekit.databaseutils.entity.Trip
import com.melnebex.drivekit.databaseutils.entity.TripAdvice
import com.melnebex.drivekit.dbtripaccess.DbTripAccess
import com.melnebex.drivekit.driverdata.DriveKitDriverData
import com.melnebex.drivekit.driverdata.trip.RouteQueryListener
import com.melnebex.drivekit.driverdata.trip.RouteStatus
import com.melnebex.drivekit.driverdata.trip.TripQueryListener
import com.melnebex.drivekit.driverdata.trip.TripsSyncStatus
import com.melnebex.drivekit.ui.DriverDataUI
import com.melnebex.drivekit.ui.trips.viewmodel.TripListConfigurationType

class DKTripDetailViewModel internal constructor(
    val itinId: String,
    val tripListConfigurationType: TripListConfigurationType
) {
    var trip: Trip? = null
        private set
    var route: Route? = null
        private set
    var mapItems: List<DKMapItem> = listOf()
        private set
    /**
     * Unlike the other state, this can be set from outside; load resets it to the first kept item.
     */
    var selectedMapItem: DKMapItem? = null

    internal fun load(onTrip: () -> Unit, onRoute: () -> Unit) {
        DriveKitDriverData.getTrip(itinId, object : TripQueryListener {
            override fun onResponse(status: TripsSyncStatus, trip: Trip?) {
                // When the cache has no trip, the query runs again with DEFAULT synchronization
                // and this same listener, and onTrip is not called for the empty answer.
                if (trip == null && status == TripsSyncStatus.CACHE_DATA_ONLY) {
                    DriveKitDriverData.executeTripQuery(DbTripAccess.findTrip(itinId), this, SynchronizationType.DEFAULT)
                    return
                }
                this@DKTripDetailViewModel.trip = trip
                mapItems = trip?.let { found ->
                    (DriverDataUI.mapItems + listOfNotNull(DriverDataUI.customMapScreen)).filter {
                        // An item stays only if canShowMapItem returns exactly true, so null drops
                        // it. On an unscored trip it must also return true from overrideShortTrip.
                        // The custom screen, when set, comes after the built-in items.
                        it.canShowMapItem(found) == true && (!found.unscored || it.overrideShortTrip())
                    }
                } ?: listOf()
                // This is null when no item applies.
                selectedMapItem = mapItems.firstOrNull()
                onTrip()
                // The route is requested only for a found trip, so onRoute is never called when
                // the trip is null.
                if (trip != null) {
                    DriveKitDriverData.getRoute(itinId, object : RouteQueryListener {
                        override fun onResponse(status: RouteStatus, route: Route?) {
                            this@DKTripDetailViewModel.route = route
                            onRoute()
                        }
                    })
                }
            }
        })
    }

    /**
     * This returns null when there is no trip or no map item.
     */
    fun getAdvice(mapItem: DKMapItem? = selectedMapItem): TripAdvice? = trip?.let { mapItem?.getAdvice(it) }
}
