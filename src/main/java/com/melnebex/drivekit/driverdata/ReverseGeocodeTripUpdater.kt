/*
 * Applies reverse geocoding results to a trip. It writes the departure and arrival city and
 * address into the stored trip record, passes them to DriveKitDriverData.sendCities, copies them
 * onto the in-memory Trip, and tells the optional listener whether any address was found.
 */
package com.melnebex.drivekit.driverdata

import com.melnebex.drivekit.core.geocoder.CheckReverseGeocodeListener
import com.melnebex.drivekit.core.geocoder.DKAddress
import com.melnebex.drivekit.core.geocoder.DKReverseGeocoderListener
import com.melnebex.drivekit.databaseutils.entity.DBTrip
import com.melnebex.drivekit.databaseutils.entity.Trip
import com.melnebex.drivekit.dbtripaccess.DbTripAccess
import com.melnebex.drivekit.driverdata.trip.TripCitiesQueryListener

/**
 * This class handle the update of a [Trip] object after a reverse geocode.
 */
class ReverseGeocodeTripUpdater(private val trip: Trip, private val listener: CheckReverseGeocodeListener?) :
    DKReverseGeocoderListener {

    override fun onResponse(addresses: List<DKAddress?>) {
        // Index 0 is taken as the departure and index 1 as the arrival, so a list with fewer than
        // two entries throws.
        val departureAddress = addresses[0]
        val arrivalAddress = addresses[1]
        val dbTrip: DBTrip? = DbTripAccess.findTrip(trip.itinId).executeOne()
        // If no stored trip matches the itinerary id, nothing is updated and the listener is not
        // called.
        dbTrip?.let {
            it.departureCity = departureAddress?.city ?: ""
            it.departureAddress = departureAddress?.address ?: ""
            it.arrivalCity = arrivalAddress?.city ?: ""
            it.arrivalAddress = arrivalAddress?.address ?: ""
            DbTripAccess.updateTrip(it)
            // A null address is replaced by one built from the stored fields, which at that point
            // are empty strings.
            DriveKitDriverData.sendCities(
                trip.itinId,
                departureAddress ?: DKAddress(it.departureCity, it.departureAddress),
                arrivalAddress ?: DKAddress(it.arrivalCity, it.arrivalAddress),
                object : TripCitiesQueryListener {
                    override fun onResponse(success: Boolean) {
                        // No operation
                    }
                })
            trip.departureCity = it.departureCity
            trip.departureAddress = it.departureAddress
            trip.arrivalCity = it.arrivalCity
            trip.arrivalAddress = it.arrivalAddress

            // Reports true if either lookup returned an address, e.g. departure found and arrival
            // null gives true.
            listener?.onFinished(departureAddress != null || arrivalAddress != null)
        }

    }
}
