/*
 * Built-in map items for the four score kinds, each tied to a TripData value. An item is offered
 * only when the trip has its statistics, and each item opens a MapItemScoreFragment for itself.
 * Only SAFETY and ECO_DRIVING have an advice theme, so only those two get an advice image.
 */
package com.melnebex.drivekit.ui.tripdetail.viewmodel

import androidx.fragment.app.Fragment
import com.melnebex.R
import com.melnebex.drivekit.common.ui.component.triplist.TripData
import com.melnebex.drivekit.databaseutils.entity.Trip
import com.melnebex.drivekit.databaseutils.entity.TripAdvice
import com.melnebex.drivekit.ui.tripdetail.fragments.MapItemScoreFragment

enum class MapItem(val tripData: TripData, private val adviceTheme: String?) : DKMapItem {
    SAFETY(TripData.SAFETY, "SAFETY"),
    ECO_DRIVING(TripData.ECO_DRIVING, "ECODRIVING"),
    DISTRACTION(TripData.DISTRACTION, null),
    SPEEDING(TripData.SPEEDING, null);

    override fun shouldShowSpeedingArea(): Boolean = this == SPEEDING
    override fun shouldShowPhoneDistractionArea(): Boolean = this == DISTRACTION
    override fun shouldShowDistractionArea(): Boolean = this == DISTRACTION
    override fun getAdviceImageResource(): Int? = if (adviceTheme != null) R.drawable.dk_coaching_message else null
    /**
     * Picks the first advice whose theme equals this item's adviceTheme, for example "ECODRIVING"
     * for ECO_DRIVING.
     */
    override fun getAdvice(trip: Trip): TripAdvice? = trip.tripAdvices.firstOrNull { it.theme == adviceTheme }
    override fun overrideShortTrip(): Boolean = false
    override fun getImageResource(): Int = R.drawable.dk_common_info
    /**
     * This never returns null, even though the interface allows it; each item needs the trip's
     * matching statistics object to be non-null.
     */
    override fun canShowMapItem(trip: Trip): Boolean = when (this) {
        SAFETY -> trip.safety != null
        ECO_DRIVING -> trip.ecoDriving != null
        DISTRACTION -> trip.driverDistraction != null
        SPEEDING -> trip.speedingStatistics != null
    }
    override fun getFragment(trip: Trip, tripDetailViewModel: DKTripDetailViewModel): Fragment =
        MapItemScoreFragment.newInstance(this, trip)
    internal fun titleResource(): Int = when (this) {
        SAFETY -> R.string.dk_driverdata_safety_score
        ECO_DRIVING -> R.string.dk_driverdata_ecodriving_score
        DISTRACTION -> R.string.dk_driverdata_distraction_score
        SPEEDING -> R.string.dk_driverdata_speeding_score
    }
    /**
     * Only SAFETY and DISTRACTION place markers; ECO_DRIVING and SPEEDING get an empty list.
     */
    override fun displayedMarkers(): List<DKMarkerType> = when (this) {
        SAFETY -> listOf(DKMarkerType.SAFETY)
        DISTRACTION -> listOf(DKMarkerType.DISTRACTION)
        else -> listOf()
    }
}
