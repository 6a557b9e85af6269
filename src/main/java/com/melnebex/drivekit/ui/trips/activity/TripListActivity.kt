/*
 * Lists the trips newest first in a DKTripListView, with an empty-state text laid over it, and can
 * filter them by vehicle through the options menu. onCreate loads the trips twice, first from the
 * cache and then with DEFAULT synchronization. Each answer replaces trips, and showTrips rebuilds
 * the list from trips and the current vehicleId. Swipe-to-refresh reloads with DEFAULT, and an OK
 * result from trip detail reloads from the cache.
 */
package com.melnebex.drivekit.ui.trips.activity

import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.melnebex.R
import com.melnebex.drivekit.common.ui.DriveKitUI
import com.melnebex.drivekit.common.ui.component.triplist.DKTripList
import com.melnebex.drivekit.common.ui.component.triplist.DKTripListItem
import com.melnebex.drivekit.common.ui.component.triplist.TripData
import com.melnebex.drivekit.common.ui.component.triplist.viewModel.DKHeader
import com.melnebex.drivekit.common.ui.component.triplist.viewModel.HeaderDay
import com.melnebex.drivekit.common.ui.component.triplist.views.DKTripListView
import com.melnebex.drivekit.core.SynchronizationType
import com.melnebex.drivekit.databaseutils.entity.TransportationMode
import com.melnebex.drivekit.databaseutils.entity.Trip
import com.melnebex.drivekit.databaseutils.entity.Vehicle
import com.melnebex.drivekit.dbvehicleaccess.DbVehicleAccess
import com.melnebex.drivekit.driverdata.DriveKitDriverData
import com.melnebex.drivekit.driverdata.trip.TripsQueryListener
import com.melnebex.drivekit.driverdata.trip.TripsSyncStatus
import com.melnebex.drivekit.ui.DriverDataUI
import com.melnebex.drivekit.ui.tripdetail.activity.TripDetailActivity
import com.melnebex.drivekit.ui.trips.viewmodel.TripListConfigurationType
import com.melnebex.drivekit.ui.trips.viewmodel.TripListItem

class TripListActivity : AppCompatActivity() {
    private lateinit var tripListView: DKTripListView
    private lateinit var emptyView: TextView
    /**
     * The transportation modes come from this configuration unless alternative trips are enabled,
     * and it is also passed on to trip detail.
     */
    private val configurationType = TripListConfigurationType.MOTORIZED
    private var vehicles: List<Vehicle> = listOf()
    /**
     * When this is null, all vehicles are shown; otherwise only trips with this vehicleId are
     * listed.
     */
    private var vehicleId: String? = null
    private var trips: List<Trip> = listOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.dk_driverdata_trips_list_title)
        DriveKitUI.analyticsListener?.trackScreen("trips-list", null)
        tripListView = DKTripListView(this, null)
        emptyView = TextView(this).apply {
            gravity = Gravity.CENTER
            setText(R.string.dk_common_no_trips_yet)
        }
        setContentView(FrameLayout(this).apply {
            addView(tripListView)
            addView(emptyView)
        })
        // Vehicles are loaded only when the filter is enabled, so without it the menu stays empty.
        if (DriverDataUI.vehicleFilterEnabled) {
            vehicles = DbVehicleAccess.findVehiclesOrderByNameAsc().execute()
        }
        // Each of the two answers replaces trips in full, so the list shows whichever answer
        // arrived last.
        loadTrips(SynchronizationType.CACHE)
        loadTrips(SynchronizationType.DEFAULT)
    }

    private fun loadTrips(synchronizationType: SynchronizationType) {
        // The refresh indicator is shown only for DEFAULT loads and is hidden once a response
        // arrives.
        tripListView.updateSwipeRefreshTripsVisibility(synchronizationType == SynchronizationType.DEFAULT)
        DriveKitDriverData.getTripsOrderByDateDesc(object : TripsQueryListener {
            override fun onResponse(status: TripsSyncStatus, trips: List<Trip>) {
                // A response that arrives after the activity is destroyed is dropped.
                if (isDestroyed) return
                this@TripListActivity.trips = trips
                showTrips()
                tripListView.updateSwipeRefreshTripsVisibility(false)
            }
        }, synchronizationType, if (DriverDataUI.alternativeTripsEnabled) TransportationMode.values().toList() else configurationType.getTripListConfiguration().transportationModes)
    }

    private fun showTrips() {
        // The filter runs on every call, so changing vehicleId only needs showTrips, not a reload.
        // For example, vehicleId "v1" keeps only the trips whose vehicleId is "v1".
        val items = trips.filter { vehicleId == null || it.vehicleId == vehicleId }.map { TripListItem(it) }
        // The empty text appears whenever the filter leaves nothing, even if trips itself is not
        // empty.
        emptyView.visibility = if (items.isEmpty()) View.VISIBLE else View.GONE
        tripListView.configure(object : DKTripList {
            override fun getTripsList(): List<DKTripListItem> = items
            override fun getTripData(): TripData = DriverDataUI.tripData
            override fun getHeaderDay(): HeaderDay = HeaderDay.DURATION_DISTANCE
            override fun getCustomHeader(): DKHeader? = DriverDataUI.customHeader
            override fun getDayTripDescendingOrder(): Boolean = true
            override fun canSwipeToRefresh(): Boolean = true
            override fun onSwipeToRefresh() = loadTrips(SynchronizationType.DEFAULT)
            // REQUEST_TRIP_DETAIL lets onActivityResult recognise the return from this screen.
            override fun onTripClickListener(itinId: String) = TripDetailActivity.launchActivity(
                this@TripListActivity, itinId, false, configurationType, REQUEST_TRIP_DETAIL
            )
        })
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // The menu appears only with two or more vehicles. Each vehicle item's id is MENU_VEHICLE
        // plus its index, so the third vehicle gets id 12. A vehicle without a name is shown by
        // its vehicleId.
        if (vehicles.size > 1) {
            menu.add(Menu.NONE, MENU_ALL_VEHICLES, Menu.NONE, R.string.dk_driverdata_all_vehicles)
            vehicles.forEachIndexed { index, vehicle -> menu.add(Menu.NONE, MENU_VEHICLE + index, Menu.NONE, vehicle.name ?: vehicle.vehicleId) }
        }
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // A vehicle id maps back by subtracting MENU_VEHICLE, so id 12 gives index 2. An id
        // outside the list goes to the default handler and leaves the filter unchanged.
        when (item.itemId) {
            MENU_ALL_VEHICLES -> vehicleId = null
            else -> vehicleId = vehicles.getOrNull(item.itemId - MENU_VEHICLE)?.vehicleId ?: return super.onOptionsItemSelected(item)
        }
        showTrips()
        return true
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result from trip detail triggers a reload, and that reload reads the cache
        // without syncing.
        if (requestCode == REQUEST_TRIP_DETAIL && resultCode == RESULT_OK) loadTrips(SynchronizationType.CACHE)
    }

    private companion object {
        const val REQUEST_TRIP_DETAIL = 100
        const val MENU_ALL_VEHICLES = 2
        /**
         * Vehicle item ids count up from this value, so they never equal MENU_ALL_VEHICLES.
         */
        const val MENU_VEHICLE = 10
    }
}
