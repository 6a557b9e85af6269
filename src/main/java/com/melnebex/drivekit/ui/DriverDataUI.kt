/*
 * Holds process-wide settings for the driver-data screens and opens those screens. Most settings
 * can be read only inside the module and changed only through the setter methods here;
 * customMapScreen and customTripInfo are plain public properties. The screens read these values
 * when they run; for example, TripDetailFragment checks deleteTripEnabled when it is created.
 * Defaults are safety trip data, every MapItem on the map, deletion allowed, and vehicle filter
 * and alternative trips off.
 */
package com.melnebex.drivekit.ui

import android.content.Context
import android.content.Intent
import com.melnebex.drivekit.common.ui.component.triplist.TripData
import com.melnebex.drivekit.common.ui.component.triplist.viewModel.DKHeader
import com.melnebex.drivekit.ui.driverprofile.DriverProfileActivity
import com.melnebex.drivekit.ui.mysynthesis.MySynthesisActivity
import com.melnebex.drivekit.ui.tripdetail.viewmodel.DKMapItem
import com.melnebex.drivekit.ui.tripdetail.viewmodel.MapItem
import com.melnebex.drivekit.ui.trips.activity.TripListActivity
import com.melnebex.drivekit.ui.trips.viewmodel.DKTripInfo

object DriverDataUI {
    internal var tripData: TripData = TripData.SAFETY
        private set
    internal var mapItems: List<DKMapItem> = MapItem.values().toList()
        private set
    internal var customHeader: DKHeader? = null
        private set
    var customMapScreen: DKMapItem? = null
    var customTripInfo: DKTripInfo? = null
    internal var vehicleFilterEnabled = false
        private set
    internal var alternativeTripsEnabled = false
        private set
    internal var deleteTripEnabled = true
        private set

    /**
     * Replaces both the trip data and the map item list; every other setting keeps its value.
     */
    fun initialize(tripData: TripData, mapItems: List<MapItem>) {
        this.tripData = tripData
        this.mapItems = mapItems
    }

    fun configureTripData(tripData: TripData) {
        this.tripData = tripData
    }

    fun customizeHeader(header: DKHeader?) {
        customHeader = header
    }

    fun enableVehicleFilter(enable: Boolean) {
        vehicleFilterEnabled = enable
    }

    fun enableAlternativeTrips(enable: Boolean) {
        alternativeTripsEnabled = enable
    }

    fun enableDeleteTrip(enable: Boolean) {
        deleteTripEnabled = enable
    }

    fun startTripListActivity(context: Context) = start(context, TripListActivity::class.java)

    fun startMySynthesisActivity(context: Context) = start(context, MySynthesisActivity::class.java)

    fun startDriverProfileActivity(context: Context) = start(context, DriverProfileActivity::class.java)

    private fun start(context: Context, activity: Class<*>) {
        context.startActivity(Intent(context, activity).apply {
            // Starting an activity from a context that is not an Activity needs
            // FLAG_ACTIVITY_NEW_TASK; an Activity context starts it in its own task.
            if (context !is android.app.Activity) addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        })
    }
}
