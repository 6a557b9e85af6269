/*
 * Shows the week and month driver timelines as labelled rows. onCreate installs a DataRowsView and
 * requests both periods. When the answer arrives, rows flattens each timeline into a header row
 * followed by one row per context item, newest first.
 */
package com.melnebex.drivekit.timeline.ui

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.melnebex.R
import com.melnebex.drivekit.common.ui.component.GaugeConfiguration
import com.melnebex.drivekit.common.ui.extension.DKDateUtils
import com.melnebex.drivekit.common.ui.utils.DKDataFormatter
import com.melnebex.drivekit.common.ui.utils.DKDatePattern
import com.melnebex.drivekit.common.ui.utils.convertToString
import com.melnebex.drivekit.databaseutils.entity.DKPeriod
import com.melnebex.drivekit.driverdata.DriveKitDriverData
import com.melnebex.drivekit.driverdata.timeline.DKDriverTimeline
import com.melnebex.drivekit.ui.DataRowsView

class TimelineActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.dk_timeline_title)
        val rowsView = DataRowsView(this)
        setContentView(rowsView)
        // The first callback argument is ignored; only the returned list is used.
        DriveKitDriverData.getDriverTimelines(listOf(DKPeriod.WEEK, DKPeriod.MONTH)) { _, timelines ->
            if (!isDestroyed) {
                val rows = timelines.flatMap { rows(it) }
                // Each timeline yields at least its header row, so the no-data row appears only
                // when no timeline comes back.
                rowsView.show(rows.ifEmpty { listOf(getString(R.string.dk_driverdata_no_data) to null) })
            }
        }
    }

    /**
     * A header row's value is null. An item's value joins the trip count, the distance and each
     * present score with " · ", e.g. an item with only a safety score gives three parts.
     */
    private fun rows(timeline: DKDriverTimeline): List<Pair<String, String?>> =
        listOf(getString(if (timeline.period == DKPeriod.WEEK) R.string.dk_timeline_week else R.string.dk_timeline_month) to null) +
                timeline.allContext.sortedByDescending { it.date }.map { item ->
                    DKDateUtils.formatDate(item.date, DKDatePattern.STANDARD_DATE) to listOfNotNull(
                        item.numberTripTotal.toString() + " " + resources.getQuantityString(R.plurals.trip_plural, item.numberTripTotal),
                        DKDataFormatter.formatMeterDistanceInKm(this, item.distance, true).convertToString(),
                        item.safety?.let { getString(R.string.dk_driverdata_safety_score) + " " + GaugeConfiguration.SAFETY(it.score).getTitle(this) },
                        item.ecoDriving?.let { getString(R.string.dk_driverdata_ecodriving_score) + " " + GaugeConfiguration.ECO_DRIVING(it.score).getTitle(this) },
                        item.phoneDistraction?.let { getString(R.string.dk_driverdata_distraction_score) + " " + GaugeConfiguration.DISTRACTION(it.score).getTitle(this) },
                        item.speeding?.let { getString(R.string.dk_driverdata_speeding_score) + " " + GaugeConfiguration.SPEEDING(it.score).getTitle(this) }
                    ).joinToString(" · ")
                }
}
