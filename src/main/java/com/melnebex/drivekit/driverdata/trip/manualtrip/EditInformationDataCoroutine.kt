/*
 * Writes a manual trip's edited information into the local database, taking the trip id, request
 * and result callback from the given ManualTripInformationEditListener. As a suspend function, it
 * must be called from a coroutine. It reports SUCCESS whether or not a local trip was found.
 */
package com.melnebex.drivekit.driverdata.trip.manualtrip

import com.melnebex.drivekit.databaseutils.entity.InformationData
import com.melnebex.drivekit.dbtripaccess.DbTripAccess

internal class EditInformationDataCoroutine(private val editListener: ManualTripInformationEditListener) {
    suspend fun execute() {
        val dbTrip = DbTripAccess.findManualTrip(editListener.tripId).executeOneKtx()
        dbTrip?.let {
            val informationDataRequest = editListener.informationDataRequest
            // Missing coordinates default to 0.0, so a request with departureLatitude = null
            // stores 0.0. Cities, addresses, start date, duration and distance are copied as
            // given, replacing the whole previous InformationData.
            dbTrip.informationData = InformationData(
                informationDataRequest.departureCity,
                informationDataRequest.arrivalCity,
                informationDataRequest.departureAddress,
                informationDataRequest.arrivalAddress,
                informationDataRequest.departureLatitude ?: 0.0,
                informationDataRequest.departureLongitude ?: 0.0,
                informationDataRequest.arrivalLatitude ?: 0.0,
                informationDataRequest.arrivalLongitude ?: 0.0,
                informationDataRequest.startDate,
                informationDataRequest.duration,
                informationDataRequest.distance
            )
            DbTripAccess.saveManualTripKtx(dbTrip)
        }
        editListener.listener.onResult(ManualTripEditStatus.SUCCESS)

    }
}
