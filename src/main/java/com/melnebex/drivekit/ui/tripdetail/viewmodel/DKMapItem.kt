/*
 * Describes one item of the trip detail map screen: which map areas and markers it shows, its
 * advice and icons, its fragment, and whether it applies to a given trip.
 */
package com.melnebex.drivekit.ui.tripdetail.viewmodel

import androidx.annotation.DrawableRes
import androidx.fragment.app.Fragment
import com.melnebex.drivekit.databaseutils.entity.Trip
import com.melnebex.drivekit.databaseutils.entity.TripAdvice

interface DKMapItem {
    fun shouldShowSpeedingArea(): Boolean
    fun shouldShowPhoneDistractionArea(): Boolean
    fun shouldShowDistractionArea(): Boolean
    @DrawableRes fun getAdviceImageResource(): Int?
    fun getAdvice(trip: Trip): TripAdvice?
    fun overrideShortTrip(): Boolean
    @DrawableRes fun getImageResource(): Int
    /**
     * DKTripDetailViewModel keeps an item only when this returns exactly true, so a null result
     * hides the item.
     */
    fun canShowMapItem(trip: Trip): Boolean?
    fun getFragment(trip: Trip, tripDetailViewModel: DKTripDetailViewModel): Fragment?
    fun displayedMarkers(): List<DKMarkerType>
}
