/*
 * Shows the driver's score synthesis as DataRowsView rows, 16 in all. Each of safety, eco-driving,
 * distraction and speeding gets a heading, then its current week, current month and overall
 * scores. The synthesis is requested asynchronously after the view is set. The status is ignored,
 * a null synthesis gives a single "no data" heading, and responses after destruction are dropped.
 */
package com.melnebex.drivekit.ui.mysynthesis

import android.content.Context
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.melnebex.R
import com.melnebex.drivekit.common.ui.DriveKitUI
import com.melnebex.drivekit.common.ui.component.GaugeConfiguration
import com.melnebex.drivekit.databaseutils.entity.ScoresTimeRange
import com.melnebex.drivekit.databaseutils.entity.Synthesis
import com.melnebex.drivekit.driverdata.DriveKitDriverData
import com.melnebex.drivekit.driverdata.synthesis.SynthesisQueryListener
import com.melnebex.drivekit.driverdata.synthesis.SynthesisStatus
import com.melnebex.drivekit.ui.DataRowsView

class MySynthesisActivity : AppCompatActivity() {
    /**
     * Assigned in onCreate before the query starts, so the response callback always finds it set.
     */
    private lateinit var rowsView: DataRowsView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.dk_driverdata_mysynthesis_title)
        DriveKitUI.analyticsListener?.trackScreen("my-synthesis", null)
        rowsView = DataRowsView(this)
        setContentView(rowsView)
        DriveKitDriverData.getSynthesis(object : SynthesisQueryListener {
            override fun onResponse(synthesisStatus: SynthesisStatus, synthesis: Synthesis?) {
                if (!isDestroyed) rowsView.show(synthesis?.let { rows(it) } ?: listOf(getString(R.string.dk_driverdata_no_data) to null))
            }
        })
    }

    /**
     * Pairs each title string with its score group, then flattens each pair into one heading row
     * with a null value and three score rows.
     */
    private fun rows(synthesis: Synthesis): List<Pair<String, String?>> = listOf(
        R.string.dk_driverdata_safety_score to synthesis.safety,
        R.string.dk_driverdata_ecodriving_score to synthesis.efficiency,
        R.string.dk_driverdata_distraction_score to synthesis.phoneDistraction,
        R.string.dk_driverdata_speeding_score to synthesis.speeding
    ).flatMap { (title, scores) ->
        listOf(
            getString(title) to null,
            getString(R.string.dk_driverdata_mysynthesis_week) to score(this, scores.currentWeek),
            getString(R.string.dk_driverdata_mysynthesis_month) to score(this, scores.currentMonth),
            getString(R.string.dk_driverdata_mysynthesis_overall) to score(this, scores.overall)
        )
    }

    /**
     * Every category, not only safety, is turned into text through the safety gauge's getTitle.
     */
    private fun score(context: Context, value: Double): String = GaugeConfiguration.SAFETY(value).getTitle(context).toString()
}
