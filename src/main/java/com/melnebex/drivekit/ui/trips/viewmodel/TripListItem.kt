/*
 * Adapts a Trip to DKTripListItem for the shared trip list view. Fields and scores are read from
 * the trip on each access. The info calls are forwarded to DriverDataUI.customTripInfo, and when
 * it is unset the item shows no info.
 */
package com.melnebex.drivekit.ui.trips.viewmodel

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.Spannable
import androidx.core.content.ContextCompat
import com.melnebex.R
import com.melnebex.drivekit.common.ui.component.triplist.DKTripListItem
import com.melnebex.drivekit.common.ui.component.triplist.TripData
import com.melnebex.drivekit.databaseutils.entity.Trip
import com.melnebex.drivekit.ui.DriverDataUI
import java.util.Date

internal class TripListItem(val trip: Trip) : DKTripListItem {
    /**
     * Because this is a getter, it reads the current customTripInfo on every call instead of
     * keeping the value from construction.
     */
    private val tripInfo: DKTripInfo? get() = DriverDataUI.customTripInfo

    override val itinId: String get() = trip.itinId
    override val startDate: Date? get() = trip.startDate
    override val endDate: Date get() = trip.endDate
    override val departureAddress: String get() = trip.departureAddress
    override val departureCity: String get() = trip.departureCity
    override val arrivalAddress: String get() = trip.arrivalAddress
    override val arrivalCity: String get() = trip.arrivalCity

    override fun getChildObject(): Any = trip
    override fun getDuration(): Double? = trip.tripStatistics?.duration
    override fun getDistance(): Double? = trip.tripStatistics?.distance

    /**
     * Distance and duration always count as scored. Every other kind needs a scored trip and a
     * non-null score, so an unscored trip that has a safety score still gives false for SAFETY.
     */
    override fun isScored(tripData: TripData): Boolean = when (tripData) {
        TripData.DISTANCE, TripData.DURATION -> true
        else -> !trip.unscored && getScore(tripData) != null
    }

    /**
     * DISTANCE and DURATION are null when tripStatistics is null.
     */
    override fun getScore(tripData: TripData): Double? = when (tripData) {
        TripData.SAFETY -> trip.safety?.safetyScore
        TripData.ECO_DRIVING -> trip.ecoDriving?.score
        TripData.DISTRACTION -> trip.driverDistraction?.score
        TripData.SPEEDING -> trip.speedingStatistics?.score
        TripData.DISTANCE -> getDistance()
        TripData.DURATION -> getDuration()
    }

    override fun isAlternative(): Boolean = trip.transportationMode.isAlternative()

    /**
     * Every trip gets the same drawable, whatever its transportation mode.
     */
    override fun getTransportationModeResource(context: Context): Drawable? =
        ContextCompat.getDrawable(context, R.drawable.dk_common_trip)

    /**
     * Without customTripInfo, nothing is displayable or clickable, and the image and text are
     * null.
     */
    override fun isInfoDisplayable(): Boolean = tripInfo?.isInfoDisplayable(trip) ?: false
    override fun hasInfoActionConfigured(): Boolean = tripInfo?.hasInfoActionConfigured(trip) ?: false
    override fun infoImageResource(): Int? = tripInfo?.infoImageResource(trip)
    override fun infoText(context: Context): Spannable? = tripInfo?.infoText(context, trip)
    override fun infoClickAction(context: Context) {
        tripInfo?.infoClickAction(context, trip)
    }
}
