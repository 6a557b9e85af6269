/*
 * Shows one trip: its date, header and places, one tab per map item with that tab's content
 * fragment, and a map of the route with highlighted areas and markers. It also offers advice
 * dialogs and an optional delete action. The view model's load takes two callbacks: one fills the
 * texts and tabs, the other redraws the map. drawMap also runs when the map becomes ready and on
 * each tab change, and it returns early until the map, route and trip are all present, so they can
 * arrive in any order. The MapView depends on its host's lifecycle, which is forwarded from the
 * matching fragment callbacks.
 */
package com.melnebex.drivekit.ui.tripdetail.fragments

import android.app.Activity
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.PolylineOptions
import com.google.android.material.tabs.TabLayout
import com.melnebex.R
import com.melnebex.drivekit.common.ui.DriveKitUI
import com.melnebex.drivekit.common.ui.component.triplist.viewModel.HeaderDay
import com.melnebex.drivekit.common.ui.extension.DKDateUtils
import com.melnebex.drivekit.common.ui.utils.DKDataFormatter
import com.melnebex.drivekit.common.ui.utils.DKDatePattern
import com.melnebex.drivekit.common.ui.utils.convertToString
import com.melnebex.drivekit.databaseutils.entity.Route
import com.melnebex.drivekit.databaseutils.entity.Trip
import com.melnebex.drivekit.driverdata.DriveKitDriverData
import com.melnebex.drivekit.driverdata.trip.TripDeleteQueryListener
import com.melnebex.drivekit.ui.DriverDataUI
import com.melnebex.drivekit.ui.tripdetail.viewmodel.DKMapItem
import com.melnebex.drivekit.ui.tripdetail.viewmodel.DKMarkerType
import com.melnebex.drivekit.ui.tripdetail.viewmodel.DKTripDetailViewModel
import com.melnebex.drivekit.ui.trips.viewmodel.TripListConfigurationType
import com.melnebex.drivekit.ui.trips.viewmodel.TripListItem
import java.util.Date

class TripDetailFragment : Fragment() {
    /**
     * Created in onCreate from the arguments; other classes can read it but only this fragment
     * sets it.
     */
    lateinit var viewModel: DKTripDetailViewModel
        private set
    private lateinit var mapView: MapView
    private lateinit var tabs: TabLayout
    /**
     * Null until getMapAsync delivers the map and again after onDestroyView, which makes drawMap
     * do nothing in both periods.
     */
    private var googleMap: GoogleMap? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val arguments = requireArguments()
        viewModel = DKTripDetailViewModel(
            arguments.getString(ITIN_ID_EXTRA)!!,
            arguments.getSerializable(TRIP_LIST_CONFIGURATION_EXTRA) as TripListConfigurationType
        )
        // The delete item is offered only if DriverDataUI allowed deletion when this fragment was
        // created; later changes to that setting do not affect it.
        setHasOptionsMenu(DriverDataUI.deleteTripEnabled)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.dk_trip_detail_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        mapView = view.findViewById(R.id.dk_trip_detail_map)
        // MapView.onCreate must come before the other forwarded lifecycle calls and before
        // getMapAsync.
        mapView.onCreate(savedInstanceState)
        mapView.getMapAsync {
            googleMap = it
            drawMap()
        }
        tabs = view.findViewById(R.id.dk_trip_detail_tabs)
        // Registered before showTrip adds tabs, so the tab added as selected fires onTabSelected
        // and loads its content. Each tab's tag is the DKMapItem set in showTrip.
        tabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) = selectMapItem(tab.tag as DKMapItem)
            override fun onTabUnselected(tab: TabLayout.Tab) = Unit
            override fun onTabReselected(tab: TabLayout.Tab) = Unit
        })
        // The isAdded checks drop callbacks that arrive after the fragment has left its activity,
        // when requireView or requireContext would throw.
        viewModel.load({ if (isAdded) showTrip() }, { if (isAdded) drawMap() })
    }

    private fun showTrip() {
        val view = requireView()
        val trip = viewModel.trip
        val message = view.findViewById<TextView>(R.id.dk_trip_detail_message)
        // Without a trip only the no-trip message is shown. No tabs are added, so no tab content
        // or advice appears.
        if (trip == null) {
            message.visibility = View.VISIBLE
            message.setText(R.string.dk_common_no_trip)
            return
        }
        // Without a start date, the start is the end minus the duration in seconds: an end at
        // 10:30 with 1800.0 s gives 10:00. Missing statistics give a duration of 0, so start
        // equals end.
        val startDate = trip.startDate ?: Date(trip.endDate.time - ((trip.tripStatistics?.duration ?: 0.0) * 1000).toLong())
        view.findViewById<TextView>(R.id.dk_trip_detail_date).text = DKDateUtils.formatDate(trip.endDate, DKDatePattern.WEEK_LETTER) +
                " " + DKDateUtils.formatDate(startDate, DKDatePattern.HOUR_MINUTE_LETTER) +
                " - " + DKDateUtils.formatDate(trip.endDate, DKDatePattern.HOUR_MINUTE_LETTER)
        view.findViewById<TextView>(R.id.dk_trip_detail_header).text = headerText(trip)
        view.findViewById<TextView>(R.id.dk_trip_detail_places).text = trip.departureAddress + " → " + trip.arrivalAddress
        // With no map items the short-trip message is shown, while the date, header and place
        // texts above stay filled.
        if (viewModel.mapItems.isEmpty()) {
            message.visibility = View.VISIBLE
            message.setText(R.string.dk_driverdata_short_trip)
        }
        // When opened for advice, the first map item that has advice is preselected. If none has
        // any, the view model's current item is used.
        val selected = if (requireArguments().getBoolean(OPEN_ADVICE_EXTRA)) {
            viewModel.mapItems.firstOrNull { viewModel.getAdvice(it) != null } ?: viewModel.selectedMapItem
        } else viewModel.selectedMapItem
        // Only the item equal to selected is added as selected, which triggers selectMapItem
        // through the tab listener.
        viewModel.mapItems.forEach { tabs.addTab(tabs.newTab().setIcon(it.getImageResource()).setTag(it), it == selected) }
        if (requireArguments().getBoolean(OPEN_ADVICE_EXTRA)) {
            // The advice dialog opens at once only when the screen was opened for advice and the
            // selected item has some.
            viewModel.getAdvice(selected)?.let { showAdvice(it.title, it.message) }
        }
    }

    private fun headerText(trip: Trip): String {
        val header = DriverDataUI.customHeader
        // A custom header may supply the whole text. When there is no custom header, or it returns
        // null, the text follows the header kind it names, or DURATION_DISTANCE by default.
        return header?.customTripDetailHeader(requireContext(), TripListItem(trip))
            ?: when (header?.tripDetailHeader() ?: HeaderDay.DURATION_DISTANCE) {
                // Duration and distance are joined by " | "; missing statistics count as 0.0 for
                // both.
                HeaderDay.DURATION_DISTANCE ->
                    DKDataFormatter.formatDuration(requireContext(), trip.tripStatistics?.duration ?: 0.0).convertToString() +
                            " | " + DKDataFormatter.formatMeterDistanceInKm(requireContext(), trip.tripStatistics?.distance ?: 0.0, true).convertToString()
            }
    }

    private fun selectMapItem(mapItem: DKMapItem) {
        // Stored before the trip check, so the selection holds even when the trip is not loaded
        // yet.
        viewModel.selectedMapItem = mapItem
        val trip = viewModel.trip ?: return
        val fragment = mapItem.getFragment(trip, viewModel)
        val current = childFragmentManager.findFragmentById(R.id.dk_trip_detail_tab_content)
        // An item with no fragment removes the current tab content, so the previous tab's content
        // does not stay on screen.
        if (fragment != null) {
            childFragmentManager.beginTransaction().replace(R.id.dk_trip_detail_tab_content, fragment).commit()
        } else if (current != null) {
            childFragmentManager.beginTransaction().remove(current).commit()
        }
        val adviceView = requireView().findViewById<TextView>(R.id.dk_trip_detail_advice)
        val advice = viewModel.getAdvice()
        // The advice line is hidden when there is no advice. Its icon is the item's advice image,
        // and 0 means no drawable.
        adviceView.visibility = if (advice != null) View.VISIBLE else View.GONE
        adviceView.text = advice?.title ?: getString(R.string.dk_driverdata_advice)
        adviceView.setCompoundDrawablesWithIntrinsicBounds(mapItem.getAdviceImageResource() ?: 0, 0, 0, 0)
        // The listener captures this call's advice, and a later tab change installs a new
        // listener.
        adviceView.setOnClickListener { advice?.let { showAdvice(it.title, it.message) } }
        // Redrawn because the highlighted areas and markers depend on the selected item.
        drawMap()
    }

    private fun showAdvice(title: String?, message: String?) {
        AlertDialog.Builder(requireContext())
            .setTitle(title ?: getString(R.string.dk_driverdata_advice))
            .setMessage(message)
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }

    private fun drawMap() {
        val map = googleMap ?: return
        val route = viewModel.route ?: return
        val trip = viewModel.trip ?: return
        // zip pairs latitudes with longitudes and stops at the shorter list, so extra values in
        // either list are ignored.
        val points = route.latitude.zip(route.longitude) { latitude, longitude -> LatLng(latitude, longitude) }
        // An empty route leaves whatever was drawn before in place.
        if (points.isEmpty()) return
        // Clearing first removes the previous item's areas and markers before everything is drawn
        // again.
        map.clear()
        // The full route is drawn first, so the red areas drawn afterwards lie on top of it.
        map.addPolyline(PolylineOptions().addAll(points).color(DriveKitUI.colors.secondaryColor()).width(ROUTE_WIDTH))
        val mapItem = viewModel.selectedMapItem
        // Each kind of area is drawn only when the selected item asks for it; with no selected
        // item none are drawn.
        if (mapItem?.shouldShowSpeedingArea() == true) drawAreas(map, points, pairs(route.speedingIndex))
        if (mapItem?.shouldShowPhoneDistractionArea() == true) drawAreas(map, points, unlockedAreas(route))
        if (mapItem?.shouldShowDistractionArea() == true) drawAreas(map, points, pairs(route.callIndex))
        map.addMarker(MarkerOptions().position(points.first()).icon(BitmapDescriptorFactory.fromResource(R.drawable.dk_map_departure)))
        map.addMarker(MarkerOptions().position(points.last()).icon(BitmapDescriptorFactory.fromResource(R.drawable.dk_map_arrival)))
        val markers = mapItem?.displayedMarkers() ?: listOf()
        if (DKMarkerType.SAFETY in markers) {
            // Safety event markers use the default marker icon and sit at each event's own
            // coordinates, not at route points.
            trip.safetyEvents.forEach { map.addMarker(MarkerOptions().position(LatLng(it.latitude, it.longitude))) }
        }
        if (DKMarkerType.DISTRACTION in markers) {
            // One marker goes at the first point of each unlocked area; a start index outside the
            // route adds none.
            unlockedAreas(route).forEach { (start, _) -> points.getOrNull(start)?.let { map.addMarker(MarkerOptions().position(it)) } }
        }
        val bounds = LatLngBounds.builder().apply { points.forEach { include(it) } }.build()
        // The explicit width and height let the camera fit the route even before the map view is
        // laid out, and a height of 0 is raised to 1. MAP_PADDING keeps the route off the edges.
        map.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, resources.displayMetrics.widthPixels, mapView.height.coerceAtLeast(1), MAP_PADDING))
    }

    private fun drawAreas(map: GoogleMap, points: List<LatLng>, areas: List<Pair<Int, Int>>) = areas.forEach { (start, end) ->
        val area = points.subList(start.coerceIn(points.indices), (end + 1).coerceIn(0, points.size))
        // A single point cannot form a line, so such areas are skipped.
        if (area.size > 1) map.addPolyline(PolylineOptions().addAll(area).color(Color.RED).width(ROUTE_WIDTH))
    }

    /**
     * Reads the list as start and end pairs: [3, 8, 15, 20, 31] gives (3, 8) and (15, 20). An odd
     * last value is dropped, and null gives no areas.
     */
    private fun pairs(indexes: List<Int>?): List<Pair<Int, Int>> = indexes?.chunked(2)?.filter { it.size == 2 }?.map { it[0] to it[1] } ?: listOf()

    private fun unlockedAreas(route: Route): List<Pair<Int, Int>> {
        val indexes = route.screenLockedIndex ?: return listOf()
        val status = route.screenStatus ?: return listOf()
        // Each screenLockedIndex entry whose screenStatus at the same position equals
        // SCREEN_UNLOCKED starts an area. The area ends at the next entry's index, or at the last
        // route point for the final entry. With indexes [0, 40, 90], status [0, 1, 1] and 120
        // points, the areas are (40, 90) and (90, 119). A position with no status entry counts as
        // not unlocked.
        return indexes.indices.filter { status.getOrNull(it) == SCREEN_UNLOCKED }
            .map { indexes[it] to (indexes.getOrNull(it + 1) ?: (route.latitude.size - 1)) }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Called only when setHasOptionsMenu was turned on in onCreate.
        menu.add(Menu.NONE, MENU_DELETE, Menu.NONE, R.string.dk_common_delete)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId != MENU_DELETE) return super.onOptionsItemSelected(item)
        AlertDialog.Builder(requireContext())
            .setMessage(R.string.dk_driverdata_delete_trip_confirm)
            .setPositiveButton(R.string.dk_common_delete) { _, _ -> deleteTrip() }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
        return true
    }

    private fun deleteTrip() {
        DriveKitDriverData.deleteTrip(viewModel.itinId, object : TripDeleteQueryListener {
            override fun onResponse(status: Boolean) {
                // A response after the fragment has left its activity is ignored.
                val activity = activity ?: return
                if (!status) {
                    AlertDialog.Builder(activity).setMessage(R.string.dk_common_error_message).setPositiveButton(android.R.string.ok, null).show()
                } else {
                    // The result tells a caller that passed a request code to launchActivity that
                    // the trip was deleted; going back then leaves the detail screen.
                    activity.setResult(Activity.RESULT_OK)
                    activity.onBackPressedDispatcher.onBackPressed()
                }
            }
        })
    }

    override fun onStart() {
        super.onStart()
        mapView.onStart()
    }

    override fun onResume() {
        super.onResume()
        mapView.onResume()
    }

    override fun onPause() {
        // Pause and stop reach the MapView before the fragment's own handling, the reverse of the
        // order used for start and resume.
        mapView.onPause()
        super.onPause()
    }

    override fun onStop() {
        mapView.onStop()
        super.onStop()
    }

    override fun onDestroyView() {
        mapView.onDestroy()
        // Dropping the map lets drawMap stop early after the view is gone; a later view gets a new
        // map through getMapAsync.
        googleMap = null
        super.onDestroyView()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // State can be saved before onViewCreated has assigned mapView, hence the check.
        if (::mapView.isInitialized) mapView.onSaveInstanceState(outState)
    }

    override fun onLowMemory() {
        super.onLowMemory()
        mapView.onLowMemory()
    }

    companion object {
        /**
         * Intent extra and argument keys shared with TripDetailActivity, which copies the extras
         * it receives into the fragment arguments through newInstance.
         */
        internal const val ITIN_ID_EXTRA = "itinId-extra"
        internal const val OPEN_ADVICE_EXTRA = "openAdvice-extra"
        internal const val TRIP_LIST_CONFIGURATION_EXTRA = "tripListConfiguration-extra"
        private const val MENU_DELETE = 1
        private const val SCREEN_UNLOCKED = 1
        /**
         * Polyline width for both the route and its red areas.
         */
        private const val ROUTE_WIDTH = 12f
        private const val MAP_PADDING = 80

        fun newInstance(itinId: String, openAdvice: Boolean, tripListConfigurationType: TripListConfigurationType) =
            TripDetailFragment().apply {
                arguments = Bundle().apply {
                    putString(ITIN_ID_EXTRA, itinId)
                    putBoolean(OPEN_ADVICE_EXTRA, openAdvice)
                    putSerializable(TRIP_LIST_CONFIGURATION_EXTRA, tripListConfigurationType)
                }
            }
    }
}
