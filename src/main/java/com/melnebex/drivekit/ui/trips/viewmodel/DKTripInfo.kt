/*
 * Hook for extra per-trip info in the trip list. When DriverDataUI.customTripInfo is set,
 * TripListItem forwards its info calls here along with its trip.
 */
package com.melnebex.drivekit.ui.trips.viewmodel

import android.content.Context
import android.text.Spannable
import androidx.annotation.DrawableRes
import com.melnebex.drivekit.databaseutils.entity.Trip

interface DKTripInfo {
    fun isInfoDisplayable(trip: Trip): Boolean
    fun hasInfoActionConfigured(trip: Trip): Boolean
    fun infoClickAction(context: Context, trip: Trip)
    @DrawableRes fun infoImageResource(trip: Trip): Int?
    fun infoText(context: Context, trip: Trip): Spannable?
}
