/*
 * Shows the driver's profile as labelled rows in a DataRowsView. The screen view is tracked and
 * the view is set before the profile is requested asynchronously. The response status is not used,
 * and a null profile gives a single "no data" heading instead of the rows. Responses arriving
 * after the activity is destroyed are dropped.
 */
package com.melnebex.drivekit.ui.driverprofile

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.melnebex.R
import com.melnebex.drivekit.common.ui.DriveKitUI
import com.melnebex.drivekit.common.ui.utils.DKDataFormatter
import com.melnebex.drivekit.common.ui.utils.convertToString
import com.melnebex.drivekit.driverdata.DriveKitDriverData
import com.melnebex.drivekit.driverdata.driverprofile.DKDriverProfile
import com.melnebex.drivekit.ui.DataRowsView

class DriverProfileActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.dk_driverdata_profile_title)
        DriveKitUI.analyticsListener?.trackScreen("driver-profile", null)
        val rowsView = DataRowsView(this)
        setContentView(rowsView)
        DriveKitDriverData.getDriverProfile { _, profile ->
            if (!isDestroyed) rowsView.show(profile?.let { rows(it) } ?: listOf(getString(R.string.dk_driverdata_no_data) to null))
        }
    }

    /**
     * Enum values appear as their constant names. The last row joins the trip count and the
     * formatted total distance, for example "12 | " followed by the distance text.
     */
    private fun rows(profile: DKDriverProfile): List<Pair<String, String?>> = listOf(
        getString(R.string.dk_driverdata_profile_distance) to profile.distance.name,
        getString(R.string.dk_driverdata_profile_activity) to profile.activity.name,
        getString(R.string.dk_driverdata_profile_regularity) to profile.regularity.name,
        getString(R.string.dk_driverdata_profile_road_context) to profile.mainRoadContext.name,
        getString(R.string.dk_driverdata_profile_statistics) to profile.statistics.tripsNumber.toString() + " | " +
                DKDataFormatter.formatMeterDistanceInKm(this, profile.statistics.totalDistance.toDouble(), true).convertToString()
    )
}
