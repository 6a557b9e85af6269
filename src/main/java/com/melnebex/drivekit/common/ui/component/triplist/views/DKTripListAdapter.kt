/*
 * Turns a DKTripList into a RecyclerView list of day headers, each followed by that day's trips.
 * The rows are built once at construction, so a changed source needs a new adapter. Headers show
 * the date and either a custom text or the summed duration and distance. Trip rows show times,
 * cities, and either a value for getTripData or a transport icon, plus an optional info badge. A
 * click on a row reports its itinId back to the DKTripList.
 */
package com.melnebex.drivekit.common.ui.component.triplist.views

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.melnebex.R
import com.melnebex.drivekit.common.ui.DriveKitUI
import com.melnebex.drivekit.common.ui.component.triplist.DKTripList
import com.melnebex.drivekit.common.ui.component.triplist.DKTripListItem
import com.melnebex.drivekit.common.ui.component.triplist.TripData
import com.melnebex.drivekit.common.ui.component.triplist.viewModel.HeaderDay
import com.melnebex.drivekit.common.ui.extension.DKDateUtils
import com.melnebex.drivekit.common.ui.utils.DKDataFormatter
import com.melnebex.drivekit.common.ui.utils.DKDatePattern
import com.melnebex.drivekit.common.ui.utils.convertToString
import com.melnebex.drivekit.core.extension.DKDateUtils as DayUtils
import java.util.Date
import java.util.Locale

internal class DKTripListAdapter(private val tripList: DKTripList) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Trips are sorted by end date, newest first, then grouped by end day; groupBy keeps that
     * order, so days also run newest first.
     */
    private val rows: List<Any> = tripList.getTripsList()
        .sortedByDescending { it.endDate }
        .groupBy { DayUtils.removeTime(it.endDate) }
        .flatMap { (day, trips) ->
            val dayTrips = if (tripList.getDayTripDescendingOrder()) trips else trips.reversed()
            // Each day yields its header and then its trips, so two trips on one day give three
            // rows.
            listOf(DayHeader(day, dayTrips)) + dayTrips
        }

    override fun getItemCount() = rows.size

    override fun getItemViewType(position: Int) = if (rows[position] is DayHeader) HEADER else TRIP

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layout = if (viewType == HEADER) R.layout.dk_trip_list_header else R.layout.dk_trip_list_item
        // The holder caches no views, so each bind looks them up again.
        return object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(layout, parent, false)) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val row = rows[position]
        if (row is DayHeader) bindHeader(holder.itemView, row) else bindTrip(holder.itemView, row as DKTripListItem)
    }

    private fun bindHeader(view: View, header: DayHeader) {
        val context = view.context
        view.findViewById<TextView>(R.id.dk_trip_list_header_date).apply {
            text = DKDateUtils.formatDate(header.day, DKDatePattern.WEEK_LETTER)
            setTextColor(DriveKitUI.colors.primaryColor())
        }
        val customHeader = tripList.getCustomHeader()
        // A non-null custom text wins; otherwise the custom header's HeaderDay, or else the list's
        // own, picks the built-in text.
        view.findViewById<TextView>(R.id.dk_trip_list_header_info).text =
            customHeader?.customTripListHeader(context, header.trips)
                ?: when (customHeader?.tripListHeader() ?: tripList.getHeaderDay()) {
                    HeaderDay.DURATION_DISTANCE ->
                        DKDataFormatter.formatDuration(context, header.trips.sumOf { it.getDuration() ?: 0.0 }).convertToString() +
                                " | " + DKDataFormatter.formatMeterDistanceInKm(context, header.trips.sumOf { it.getDistance() ?: 0.0 }, true).convertToString()
                }
    }

    private fun bindTrip(view: View, trip: DKTripListItem) {
        val context = view.context
        // With no start date, the start is the end minus the duration in seconds: an end at 10:30
        // with 1800 s gives 10:00, and no duration gives the end time.
        val startDate = trip.startDate ?: Date(trip.endDate.time - ((trip.getDuration() ?: 0.0) * 1000).toLong())
        view.findViewById<TextView>(R.id.dk_trip_list_item_departure).text =
            DKDateUtils.formatDate(startDate, DKDatePattern.HOUR_MINUTE_LETTER) + " " + trip.departureCity
        view.findViewById<TextView>(R.id.dk_trip_list_item_arrival).text =
            DKDateUtils.formatDate(trip.endDate, DKDatePattern.HOUR_MINUTE_LETTER) + " " + trip.arrivalCity
        view.findViewById<TextView>(R.id.dk_trip_list_item_value).apply {
            // Rows are reused, so each branch resets both the text and the icon left by an earlier
            // trip.
            if (trip.isAlternative()) {
                text = ""
                setCompoundDrawablesWithIntrinsicBounds(null, null, trip.getTransportationModeResource(context), null)
            } else {
                text = formatValue(context, trip, tripList.getTripData())
                setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
            }
        }
        view.findViewById<TextView>(R.id.dk_trip_list_item_info).apply {
            val image = trip.infoImageResource()
            // The badge shows only when the trip allows it and an image exists.
            visibility = if (trip.isInfoDisplayable() && image != null) View.VISIBLE else View.GONE
            text = trip.infoText(context)
            // 0 means no drawable, so a null image clears any icon left from a reused row.
            setCompoundDrawablesWithIntrinsicBounds(image ?: 0, 0, 0, 0)
            // A click does nothing unless the trip has an info action configured.
            setOnClickListener { if (trip.hasInfoActionConfigured()) trip.infoClickAction(context) }
        }
        view.setOnClickListener { tripList.onTripClickListener(trip.itinId) }
    }

    private fun formatValue(context: Context, trip: DKTripListItem, tripData: TripData): String {
        val score = trip.getScore(tripData)
        // A trip that is not scored, or a null score, shows a dash.
        if (!trip.isScored(tripData) || score == null) return "-"
        return when (tripData) {
            // The score is formatted as meters for DISTANCE and as seconds for DURATION; other
            // kinds get one decimal.
            TripData.DISTANCE -> DKDataFormatter.formatMeterDistanceInKm(context, score, true).convertToString()
            TripData.DURATION -> DKDataFormatter.formatDuration(context, score).convertToString()
            else -> String.format(Locale.getDefault(), "%.1f", score)
        }
    }

    /**
     * Keeps the day together with its trips so the header can sum their durations and distances.
     */
    private class DayHeader(val day: Date, val trips: List<DKTripListItem>)

    private companion object {
        const val HEADER = 0
        const val TRIP = 1
    }
}
