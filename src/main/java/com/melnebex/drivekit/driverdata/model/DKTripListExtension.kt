/*
 * Adapts BaseTrip records to DKTripListItem so trip lists can show them. Each item reads its
 * values from the wrapped trip when they are requested, reports scores for each TripData kind, and
 * forwards its info click to an OnClickResetTripListener. The list view type only decides which
 * info icon is shown.
 */
package com.melnebex.drivekit.driverdata.model

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.Spannable

import com.melnebex.R
import com.melnebex.drivekit.common.ui.component.triplist.DKTripListItem
import com.melnebex.drivekit.common.ui.component.triplist.TripData
import com.melnebex.drivekit.databaseutils.entity.TransportationMode
import com.melnebex.model.enums.TripsListViewType
import com.melnebex.tripmanager.model.itinerary.BaseTrip

import java.util.Date

fun BaseTrip.toDKTripItem(
    listener: OnClickResetTripListener,
    type: TripsListViewType
): DKTripListItem = object : DKTripListItem {

    // Names the receiver trip explicitly, because inside the object expression `this` refers to
    // the item itself.
    val trip = this@toDKTripItem

    override fun isInfoDisplayable(): Boolean = true

    override fun hasInfoActionConfigured(): Boolean = true

    override fun infoText(context: Context): Spannable? = null

    override val endDate: Date
        get() = trip.endDate

    override val departureAddress: String
        get() = trip.departureAddress

    override val departureCity: String
        get() = trip.departureCity

    override val arrivalAddress: String
        get() = trip.arrivalAddress

    override val arrivalCity: String
        get() = trip.arrivalCity
    override val itinId: String
        get() = trip.itinId

    override val startDate: Date?
        get() = null

    override fun isAlternative(): Boolean = TransportationMode.getEnum(trip.transportationMode).isAlternative()

    // A score counts only for a scored trip, and distraction and speeding also need their detail
    // data. Distance and duration always count.
    override fun isScored(tripData: TripData): Boolean {
        return when (tripData) {
            TripData.SAFETY,
            TripData.ECO_DRIVING -> !trip.isUnscored
            TripData.DISTRACTION -> !trip.isUnscored && trip.getDKDriverDistraction() != null
            TripData.SPEEDING -> !trip.isUnscored && trip.getDKSpeeding() != null
            TripData.DISTANCE,
            TripData.DURATION -> true
        }
    }

    // Each case gives null when its detail object is missing, so a trip without speeding data
    // yields null for SPEEDING.
    override fun getScore(tripData: TripData): Double? =
        when (tripData) {
            TripData.SAFETY -> trip.getDKSafety()?.safetyScore
            TripData.ECO_DRIVING -> trip.getDKEcoDriving()?.score
            TripData.DISTRACTION -> trip.getDKDriverDistraction()?.score
            TripData.SPEEDING -> trip.getDKSpeeding()?.score
            TripData.DISTANCE -> trip.distance
            TripData.DURATION -> trip.duration
        }

    override fun getTransportationModeResource(context: Context): Drawable? = null

    // Passes the wrapped trip and the caller's context to the listener; the item does none of the
    // reset work itself.
    override fun infoClickAction(context: Context) {
        listener.onClickTripReset(trip, context)
    }

    override fun getChildObject(): Any = trip

    override fun getDuration(): Double? = trip.duration

    override fun getDistance(): Double? = trip.distance

    override fun infoImageResource(): Int? {
        // Example: SHOW_ONLY_PRO gives ic_switch_white whatever isManual is. With any other type,
        // a manual trip gets ic_marker_hand and a non-manual trip gets ic_marker_automatic.
        return if (type == TripsListViewType.SHOW_ONLY_PERSO || type == TripsListViewType.SHOW_ONLY_PRO) R.drawable.ic_switch_white else if (trip.isManual) R.drawable.ic_marker_hand else R.drawable.ic_marker_automatic
    }
}

/**
 * Keeps the order of the list and builds one item per trip, all sharing the same listener and
 * type. Its parameters come in the opposite order from toDKTripItem's. An empty list gives an
 * empty list.
 */
fun List<BaseTrip>.toDKTripList(
    type: TripsListViewType,
    listener: OnClickResetTripListener
): List<DKTripListItem> = this.map { baseTrip -> baseTrip.toDKTripItem(listener, type) }
