/*
 * Hosts a TripDetailFragment for one trip, built from the intent extras that launchActivity
 * writes. The fragment and the TRIP_OPEN analytics event are created only on first creation. After
 * a recreation the fragment manager restores the fragment itself, so adding it again would stack a
 * second copy. The up arrow goes through the back dispatcher so it behaves like back.
 */
package com.melnebex.drivekit.ui.tripdetail.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.melnebex.R
import com.melnebex.drivekit.common.ui.DriveKitUI
import com.melnebex.drivekit.common.ui.analytics.DKAnalyticsEvent
import com.melnebex.drivekit.common.ui.analytics.DKAnalyticsEventKey
import com.melnebex.drivekit.ui.tripdetail.fragments.TripDetailFragment
import com.melnebex.drivekit.ui.trips.viewmodel.TripListConfigurationType

class TripDetailActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.dk_driverdata_trip_detail_title)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        DriveKitUI.analyticsListener?.trackScreen("trip-detail", null)
        if (savedInstanceState == null) {
            // The itinerary id is required; a missing extra throws here.
            val itinId = intent.getStringExtra(TripDetailFragment.ITIN_ID_EXTRA)!!
            DriveKitUI.analyticsListener?.trackEvent(DKAnalyticsEvent.TRIP_OPEN, mapOf(DKAnalyticsEventKey.ITIN_ID to itinId))
            supportFragmentManager.beginTransaction().replace(
                android.R.id.content,
                TripDetailFragment.newInstance(
                    itinId,
                    intent.getBooleanExtra(TripDetailFragment.OPEN_ADVICE_EXTRA, false),
                    intent.getSerializableExtra(TripDetailFragment.TRIP_LIST_CONFIGURATION_EXTRA) as? TripListConfigurationType
                        ?: TripListConfigurationType.MOTORIZED
                )
            ).commit()
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressedDispatcher.onBackPressed()
        return true
    }

    companion object {
        fun launchActivity(
            activity: Activity,
            itinId: String,
            openAdvice: Boolean,
            tripListConfigurationType: TripListConfigurationType,
            requestCode: Int?
        ) {
            val intent = Intent(activity, TripDetailActivity::class.java)
                .putExtra(TripDetailFragment.ITIN_ID_EXTRA, itinId)
                .putExtra(TripDetailFragment.OPEN_ADVICE_EXTRA, openAdvice)
                .putExtra(TripDetailFragment.TRIP_LIST_CONFIGURATION_EXTRA, tripListConfigurationType)
            // With a request code the caller receives this activity's result, which
            // TripDetailFragment sets to RESULT_OK after a trip is deleted.
            if (requestCode != null) activity.startActivityForResult(intent, requestCode) else activity.startActivity(intent)
        }
    }
}
